package com.lanmenex.siweike.activity;

import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.widget.CommonNavBar;

/**
 * 账号与安全：当前账号，修改手机号，修改密码
 */
public class AccountSafeActivity extends BaseMvpActivity {

    @Override
    public int layoutResId() {
        return R.layout.act_account_safe;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        CommonNavBar commonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        commonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, "", getString(R.string.account_safe_title));
        commonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            }
        });
        viewUtils.setText(R.id.txt_safe_account, UserCtrl.getInstance().getUserName());
        viewUtils.setOnClickListener(R.id.rlt_safe_phone, this);
        viewUtils.setOnClickListener(R.id.rlt_safe_psw, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlt_safe_phone:
                toActivity(ModifyPhoneNumberActivity.class);
                break;
            case R.id.rlt_safe_psw:
                toActivity(ChangePswActivity.class);
                break;
            default:
                break;
        }
    }
}
