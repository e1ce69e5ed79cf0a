/*
 * Screen that moves the account to a new phone number. Tapping tv_code checks the number with
 * StringUtils.isPhone, asks the server for a code and starts a 60-second countdown shown on
 * tv_code. The complete button is enabled only while the code field holds non-blank text.
 * Completing sends the number and code to NetCtrl.changePhoneNumber. On success the number is
 * saved under "account" and LoginActivity is opened with it; on any other result the result
 * message is shown as a toast.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.CountdownUtil;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomToast;

/**
 * 绑定新的手机号码ui
 */
public class BindNewPhoneNumberActivity extends BaseMvpActivity {
    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.edt_input_code)
    EditText mEdtInputCode;
    @BindView(R.id.et_new_phone)
    EditText mEtNewPhone;
    @BindView(R.id.txt_title)
    TextView mTxtTitle;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_complete)
    TextView mTvComplete;
    /**
     * A new instance is built on every accepted code request, counting 60000 ms in 1000 ms ticks
     * on mTvCode.
     */
    private CountdownUtil mCountdownUtil;

    @Override
    public int layoutResId() {
        return R.layout.activity_bind_new_phone_number;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mTxtTitle.setText(getString(R.string.change_bind_phone));
        txtBack.setOnClickListener(this);
        // Both buttons are routed through viewUtils to this activity's onClick, like the back
        // view.
        viewUtils.setOnClickListener(R.id.tv_code,this);
        viewUtils.setOnClickListener(R.id.tv_complete,this);
        edtListener();
    }
    /*** 输入框监听  */
    private void edtListener() {
        mEdtInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field and trims it, so whitespace-only input keeps the button
                // disabled: "  " trims to length 0 and takes the else branch.
                if (mEdtInputCode.getText().toString().trim().length() > 0) {
                    mTvComplete.setEnabled(true);
                    mTvComplete.setBackground(getResources().getDrawable(R.drawable.btn_bg_gradient));
                } else {
                    mTvComplete.setEnabled(false);
                    mTvComplete.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.tv_code:
                String phoneNumber = mEtNewPhone.getText().toString().trim();
                // An invalid number returns early, so neither the code request nor the countdown
                // starts.
                if (!StringUtils.isPhone(phoneNumber)) {
                    UIUtils.showToast(R.string.phonenumber_error);
                    return;
                }
                // The countdown starts right after the request is sent and does not wait for the
                // server's answer.
                getCodeAgain(phoneNumber);
                //开始计时
                mCountdownUtil = new CountdownUtil(this, 60000, 1000, mTvCode);
                mCountdownUtil.start();
                break;
            case R.id.tv_complete:
                String code = mEdtInputCode.getText().toString().trim();
                // Checks again on click even though the button is disabled while the field is
                // blank.
                if (StringUtils.isEmpty(code)) {
                    CustomToast.toast(getString(R.string.code_isEmpty));
                    return;
                }
                // The phone number is read from the field at this moment, so it is whatever the
                // field holds now.
                bindPhone(mEtNewPhone.getText().toString().trim(),code);
                break;
        }
    }


    private void bindPhone(String phone, String code) {
        // The loading shown here is closed inside the result callback for every result type.
        showLoading();
        NetCtrl.getInstance().changePhoneNumber(TAG, phone, code, netEntity ->
                NetCtrl.getInstance().commonNetResult(netEntity, type -> {
                    closeLoading();
                    if (type == Cfg.OperationResultType.SUCCESS){//成功之后回到登录界面
                        // Saves the new number under "account" and also passes it to LoginActivity
                        // as an extra. The "from_change_phone" extra set to "changPhone" tells the
                        // login screen where it was opened from.
                        BaseContext.sharedPreferUtils.putString("account",phone);
                        Intent intent = new Intent(this,LoginActivity.class);
                        intent.putExtra("account",phone);
                        intent.putExtra("from_change_phone","changPhone");
                        startActivity(intent);
                        // finish drops this screen, so pressing back from the login screen does
                        // not return here.
                        finish();
                    }else {
                        CustomToast.toast(type.getMessage());
                    }
                }));
    }

    /*** 获取验证码  */
    private void getCodeAgain(String account) {
        showLoading();
        // The fixed values "reg" and "86" are passed with the number. Any result, success or
        // failure, ends the loading and toasts the result message.
        NetCtrl.getInstance().getCode(TAG, account, "reg", "86", netEntity -> NetCtrl.getInstance().commonNetResult(netEntity, type -> {
            closeLoading();
            UIUtils.showToast(type.getMessage());
        }));
    }
}
