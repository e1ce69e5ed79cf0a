package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CommonNavBar;

/**
 * 修改密码第一步：输入当前密码，交给设置新密码页（originPsw）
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
        CommonNavBar commonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        commonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, "", getString(R.string.change_psw));
        commonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            }
        });
        edtOldPsw = (EditText) viewUtils.getView(R.id.edt_old_psw);
        viewUtils.setOnClickListener(R.id.tv_psw_next, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_psw_next) {
            String oldPsw = edtOldPsw.getText().toString().trim();
            if (StringUtils.isEmpty(oldPsw)) {
                UIUtils.showToast(R.string.pwd_null);
                return;
            }
            hiddenSoftKeyBoard(edtOldPsw);
            Intent intent = new Intent(this, SettingChangeActivity.class);
            intent.putExtra("originPsw", oldPsw);
            startActivity(intent);
        }
    }
}
