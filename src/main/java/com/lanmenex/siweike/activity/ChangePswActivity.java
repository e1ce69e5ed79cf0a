/*
 * The first step of a password change. The trimmed current password is checked by the server, and
 * only on success is that same value forwarded as "originPsw" to SettingChangeActivity.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;

/**
 * 修改密码第一步：输入当前密码，服务器校验通过后交给设置新密码页（originPsw）
 */
public class ChangePswActivity extends BaseMvpActivity {
    private EditText edtOldPsw;

    @Override
    public int layoutResId() {
        return R.layout.act_change_psw;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.change_psw);
        edtOldPsw = (EditText) viewUtils.getView(R.id.edt_old_psw);
        viewUtils.setOnClickListener(R.id.tv_psw_next, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_psw_next) {
            String oldPsw = edtOldPsw.getText().toString().trim();
            // Trimming means a field of spaces only counts as empty. It also means leading or
            // trailing spaces are stripped from the value that is checked and forwarded.
            if (StringUtils.isEmpty(oldPsw)) {
                UIUtils.showToast(R.string.pwd_null);
                return;
            }
            hiddenSoftKeyBoard(edtOldPsw);
            showLoading();
            // The value forwarded below is the exact string the server accepted in this check.
            NetCtrl.getInstance().checkPsw(TAG, oldPsw, entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                if (type == Cfg.OperationResultType.SUCCESS) {
                    Intent intent = new Intent(this, SettingChangeActivity.class);
                    intent.putExtra("originPsw", oldPsw);
                    // This activity is not finished here, so going back from the next step returns
                    // to this screen.
                    startActivity(intent);
                } else {
                    UIUtils.showToast(type.getMessage());
                }
            }));
        }
    }
}
