/*
 * Takes the SMS code sent for a forgotten password. A 60-second countdown on the resend button
 * starts as soon as the screen opens, and a resend asks for a new code of type "forget". The next
 * button is enabled and highlighted while the field holds non-blank text. Tapping it verifies the
 * code with the server and, on success, opens SetForgetActivity with the account and the code.
 * account and countryCode come from the launching intent and go into the requests.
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
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.CountdownUtil;
import com.lanmenex.siweike.util.UIUtils;

/**
 * 忘记密码时第一步，输入验证码
 */
public class InPutPswCodeActivity extends BaseMvpActivity implements View.OnClickListener {
    public static final String TAG = "InPutPswCodeActivity";

    @BindView(R.id.title_back)
    RelativeLayout titleBack;
    @BindView(R.id.edt_input_code)
    EditText edtInputCode;
    @BindView(R.id.btn_code)
    TextView txtCode;

    @BindView(R.id.get_code_btn)
    TextView txtNextStep;

    private String form_token;
    private String account;
    private String countryCode;
    private CountdownUtil countdownUtil;

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        titleBack.setOnClickListener(this);
        txtCode.setOnClickListener(this);
        txtNextStep.setOnClickListener(this);
        // getStringExtra returns null for a missing extra, so these fields stay null when the
        // launcher leaves them out.
        form_token = getIntent().getStringExtra("form_token");
        account = getIntent().getStringExtra("account");
        countryCode = getIntent().getStringExtra("countryCode");
        edtListener();
        // 60 * 1000 ms in total with 1000 ms ticks gives a 60-second countdown on the resend
        // button.
        countdownUtil = new CountdownUtil(this, 60 * 1000, 1000, txtCode);
        countdownUtil.start();
    }

    /**
     * 重新发送激活码
     */
    private void getCodeAgain(final String account) {
        // The result only produces a toast with its message, whether the request succeeded or
        // failed.
        NetCtrl.getInstance().getCode(TAG, account, "forget", countryCode,
                entity -> NetCtrl.getInstance().commonNetResult(entity, type -> UIUtils.showToast(type.getMessage())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;

            case R.id.btn_code:
                // Restarts the countdown and requests a new code straight away. This path does not
                // go through ClickUtils.isFastClick.
                countdownUtil = new CountdownUtil(this, 60 * 1000, 1000, txtCode);
                countdownUtil.start();
                getCodeAgain(account);
                break;

            case R.id.get_code_btn:
                txtNextStep.setEnabled(true);
                // The code is sent for checking only when isFastClick returns true.
                if (ClickUtils.isFastClick()) {
                    smsForgotVerify(edtInputCode.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 输入框监听
     */
    private void edtListener() {
        edtInputCode.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框的内容发生改变之前的回调方法
             * */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**编辑框的内容正在发生改变时的回调方法 >>用户正在输入*/
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field instead of s and trims it, so a field holding only whitespace
                // keeps the button disabled.
                if (edtInputCode.getText().toString().trim().length() > 0) {
                    txtNextStep.setEnabled(true);
                    txtNextStep.setBackground(getResources().getDrawable(R.drawable.bg_btn_pressed));
                } else {
                    txtNextStep.setEnabled(false);
                    txtNextStep.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than six characters only triggers a warning; the text is not cut and can
                // still be submitted.
                if (s.length() > 6) {
                    UIUtils.showToast("请检查验证码长度");
                }
            }
        });
    }

    /**
     * 下一步
     */
    private void smsForgotVerify(final String verifyCode) {
        // The loading indicator is closed in the callback for both success and failure.
        showLoading();
        NetCtrl.getInstance().verifySmsCode(TAG, account, verifyCode,
                entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                    closeLoading();
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        Intent intent = new Intent(InPutPswCodeActivity.this, SetForgetActivity.class);
                        intent.putExtra("account", account);
                        // The field is read again when the callback runs, so the text it holds at
                        // that moment is what gets passed on.
                        intent.putExtra("FORGETPSWCODE", edtInputCode.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        UIUtils.showToast(type.getMessage());
                    }
                }));
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_input_register_code;
    }
}
