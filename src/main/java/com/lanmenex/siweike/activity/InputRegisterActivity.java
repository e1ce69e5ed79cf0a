/*
 * Takes the SMS code sent during registration. A 60-second countdown on the resend button starts
 * when the screen opens and again on each resend. Taps on resend and next each pass
 * ClickUtils.isFastClick first. When the server accepts the entered code, SetPswActivity opens
 * with the account and the code; a failure shows the server's message.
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
 * 功  能: 注册验证码输入界面
 */
public class InputRegisterActivity extends BaseMvpActivity implements View.OnClickListener {
    private static final String TAG = "InputRegisterActivity";
    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.edt_input_code)
    EditText edtInputCode;
    @BindView(R.id.btn_code)
    TextView txtCode;
    @BindView(R.id.get_code_btn)
    TextView txtNextStep;

    /**
     * Both come from the launching intent. account goes into both requests, countryCode only into
     * the resend.
     */
    private String account;
    private String countryCode;
    private CountdownUtil countdownUtil;

    @Override
    protected void onInit() {
        txtCode.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        txtNextStep.setOnClickListener(this);
        account = getIntent().getStringExtra("account");
        countryCode = getIntent().getStringExtra("countryCode");
        edtListener();
        // 60 * 1000 ms in total with 1000 ms ticks, counted down on the resend button.
        countdownUtil = new CountdownUtil(this, 60 * 1000, 1000, txtCode);
        countdownUtil.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;

            case R.id.btn_code:
                if (ClickUtils.isFastClick()) {
                    getCodeAgain(account);
                    // The countdown restarts right after the request is sent, without waiting for
                    // its result.
                    countdownUtil = new CountdownUtil(this, 60 * 1000, 1000, txtCode);
                    countdownUtil.start();
                }
                break;

            case R.id.get_code_btn:
                if (ClickUtils.isFastClick()) {
                    smsVerify(edtInputCode.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重新获取验证码
     */
    private void getCodeAgain(final String account) {
        showLoading();
        // Type "reg" requests a registration code. The result closes the loading indicator, and a
        // failure shows its message.
        NetCtrl.getInstance().getCode(TAG, account, "reg", countryCode,
                entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                    closeLoading();
                    if (type != Cfg.OperationResultType.SUCCESS) {
                        UIUtils.showToast(type.getMessage());
                    }
                }));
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
                // The trimmed length decides the state, so a field holding only spaces keeps next
                // disabled and on the grey background.
                if (edtInputCode.getText().toString().trim().length() > 0) {
                    txtNextStep.setEnabled(true);
                    txtNextStep.setBackground(getResources().getDrawable(R.drawable.btn_bg_gradient));
                } else {
                    txtNextStep.setEnabled(false);
                    txtNextStep.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
                }

            }

            /**编辑框的内容改变以后,用户没有继续输入时 的回调方法*/
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** 短信验证 */
    private void smsVerify(final String verifyCode) {
        // Closed again in the callback on success and on failure.
        showLoading();
        NetCtrl.getInstance().verifySmsCode(TAG, account, verifyCode,
                entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                    closeLoading();
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        // This screen is not finished, so it stays on the back stack under the
                        // password screen.
                        Intent intent = new Intent(InputRegisterActivity.this, SetPswActivity.class);
                        intent.putExtra("account", account);
                        // Reads the field when the callback runs, not verifyCode, so it passes on
                        // whatever the field holds at that moment.
                        intent.putExtra("code", edtInputCode.getText().toString().trim());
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
