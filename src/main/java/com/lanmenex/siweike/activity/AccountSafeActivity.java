/*
 * Shows the signed-in user's name from UserCtrl and routes taps on two rows to the phone-change
 * and password-change screens. The activity registers itself as the click listener for both rows,
 * and onClick tells them apart by view id.
 */
package com.lanmenex.siweike.activity;

import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.ctrl.UserCtrl;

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
        initBackNavBar(R.string.account_safe_title);
        viewUtils.setText(R.id.txt_safe_account, UserCtrl.getInstance().getUserName());
        viewUtils.setOnClickListener(R.id.rlt_safe_phone, this);
        viewUtils.setOnClickListener(R.id.rlt_safe_psw, this);
    }

    @Override
    public void onClick(View v) {
        // The base-class click handling runs before the row dispatch. Any id other than the two
        // registered rows falls into the empty default branch.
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
