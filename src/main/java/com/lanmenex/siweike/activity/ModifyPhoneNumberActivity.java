/*
 * First step of changing the bound phone number: the account stored under "username" gets a
 * verification code, the user types it, and a successful check opens BindNewPhoneNumberActivity
 * with the account and code as extras. The activity itself is the click listener for the back,
 * send-code and next buttons. Next is enabled only while the trimmed code is non-empty.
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
import com.lanmenex.siweike.util.UIUtils;

public class ModifyPhoneNumberActivity extends BaseMvpActivity {
    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.edt_input_code)
    EditText edtInputCode;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.btn_code)
    TextView txtCode;
    @BindView(R.id.get_code_btn)
    TextView txtNextStep;
    /**
     * Read from preferences once in onInit and used for both the code request and the
     * verification.
     */
    private String account;
    /**
     * Passed to getCode as the country code argument.
     */
    private String countryCode;
    private CountdownUtil countdownUtil;

    @Override
    public int layoutResId() {
        return R.layout.activity_modify_phone_number;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();

        txtTitle.setText(getString(R.string.change_bind_phone));
        txtBack.setOnClickListener(this);
        txtNextStep.setOnClickListener(this);
        viewUtils.setOnClickListener(R.id.btn_code, this);

        account = BaseContext.sharedPreferUtils.getString("username");
        edtListener();
    }

    private void edtListener() {
        edtInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed length decides the button, so spaces alone keep Next disabled.
                if (edtInputCode.getText().toString().trim().length() > 0) {
                    txtNextStep.setEnabled(true);
                    txtNextStep.setBackground(getResources().getDrawable(R.drawable.btn_bg_gradient));
                } else {
                    txtNextStep.setEnabled(false);
                    txtNextStep.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the raw length including spaces; at seven characters or more each further
                // edit shows the length warning, but the input is not cut.
                if (s.length() > 6) {
                    UIUtils.showToast("请检查验证码长度");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.btn_code:
                getCodeAgain(account);
                // The countdown starts when the request is sent, not when it answers: 60000 ms in
                // 1000 ms ticks gives 60 one-second steps shown on txtCode. A new CountdownUtil is
                // made on each tap.
                countdownUtil = new CountdownUtil(this, 60000L, 1000L, txtCode);
                countdownUtil.start();
                break;
            case R.id.get_code_btn:
                smsVerify(edtInputCode.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void getCodeAgain(String account) {
        showLoading();
        // The result message is toasted whether the request succeeded or not.
        NetCtrl.getInstance().getCode(TAG, account, "change", countryCode, entity -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                UIUtils.showToast(type.getMessage());
            });
        });
    }

    private void smsVerify(String code) {
        showLoading();
        NetCtrl.getInstance().verifySmsCode(TAG, account, code, entity -> {
            // commonNetResult turns the raw entity into an OperationResultType; closeLoading runs
            // first in every branch.
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                if (type == Cfg.OperationResultType.SUCCESS) {
                    // Inside the lambda, this is the activity, so it serves as the Intent context.
                    Intent intent = new Intent(this, BindNewPhoneNumberActivity.class);
                    intent.putExtra("account", account);
                    intent.putExtra("code", edtInputCode.getText().toString().trim());
                    startActivity(intent);
                } else {
                    UIUtils.showToast(type.getMessage());
                }
            });
        });
    }
}
