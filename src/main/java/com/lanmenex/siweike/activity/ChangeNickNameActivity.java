/*
 * Edits the user's nickname. The field is prefilled from the "name" extra, and the trimmed value
 * is sent to the server. On success the name is stored locally under "nickname", a NetEntity with
 * task id "nickname" is broadcast, and the screen closes. A loading indicator covers the whole
 * request.
 */
package com.lanmenex.siweike.activity;

import android.widget.EditText;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;

/**
 * 修改昵称：保存成功后写入 "nickname" 并广播 "nickname"
 */
public class ChangeNickNameActivity extends BaseMvpActivity {
    private static final String TAG = "ChangeNickNameActivity";
    private EditText edtNickName;

    @Override
    public int layoutResId() {
        return R.layout.act_change_nick_name;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.change_nick_name_title, R.string.save, this::save);
        edtNickName = (EditText) viewUtils.getView(R.id.edt_nick_name);
        // The "name" extra is optional; when it is missing or empty the field stays blank. Setting
        // the selection to name.length() puts the cursor after the prefilled text.
        String name = getIntent().getStringExtra("name");
        if (!StringUtils.isEmpty(name)) {
            edtNickName.setText(name);
            edtNickName.setSelection(name.length());
        }
    }

    private void save() {
        String nickName = edtNickName.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            UIUtils.showToast(R.string.nick_name_empty);
            return;
        }
        // Saving continues only when ClickUtils.isFastClick() returns true. Otherwise the tap is
        // dropped silently, and no loading indicator or toast appears.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        hiddenSoftKeyBoard(edtNickName);
        showLoading();
        // Empty strings are passed around the nickname argument. commonNetResult unwraps the raw
        // response into an OperationResultType before the branch below.
        NetCtrl.getInstance().userHeaderChange(TAG, "", nickName, "", entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                // The local copy and the broadcast both happen before finish(), so they complete
                // while this activity is still alive.
                BaseContext.sharedPreferUtils.putString("nickname", nickName);
                NetEntity netEntity = new NetEntity();
                netEntity.setTaskId("nickname");
                BaseContext.baseContext.sendBroadcast(netEntity);
                finish();
            } else {
                // On failure the screen stays open with the user's text kept, and the message
                // carried by the result type is shown.
                UIUtils.showToast(type.getMessage());
            }
        }));
    }
}
