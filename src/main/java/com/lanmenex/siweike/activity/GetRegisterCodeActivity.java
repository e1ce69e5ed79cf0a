/*
 * Validates a phone number, requests a verification code for it, and on success opens the next
 * screen with the number and the country code. Subclasses change the flow only through the hooks
 * titleRes, purpose and nextActivity, which onInit and getCode call. The country code is fixed.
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
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;

/**
 * 注册第一步：输入手机号，获取注册验证码
 */
public class GetRegisterCodeActivity extends BaseMvpActivity {
    /**
     * Sent with the code request and also forwarded as "countryCode", so the next screen uses the
     * same value the code was requested with.
     */
    private static final String COUNTRY_CODE = "86";
    private EditText edtPhone;

    @Override
    public int layoutResId() {
        return R.layout.act_get_phone_code;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(titleRes());
        edtPhone = (EditText) viewUtils.getView(R.id.edt_phone_num);
        viewUtils.setOnClickListener(R.id.tv_get_code, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_get_code) {
            String phone = edtPhone.getText().toString().trim();
            // The empty check comes before the format check, so a blank field gets its own message
            // rather than the format error.
            if (StringUtils.isEmpty(phone)) {
                UIUtils.showToast(R.string.phone_null);
                return;
            }
            if (!StringUtils.isPhone(phone)) {
                UIUtils.showToast(R.string.phonenumber_error);
                return;
            }
            // The request is sent only when ClickUtils.isFastClick() returns true; otherwise the
            // tap does nothing.
            if (ClickUtils.isFastClick()) {
                getCode(phone);
            }
        }
    }

    /**
     * GetForgetPswActivity overrides this. It is called from onInit, so an override must not
     * depend on fields that onInit sets.
     */
    protected int titleRes() {
        return R.string.register_title;
    }

    /** 验证码用途 */
    protected String purpose() {
        return "reg";
    }

    /** 输入验证码的下一页 */
    protected Class<?> nextActivity() {
        return InputRegisterActivity.class;
    }

    /** 获取验证码，成功后进入验证码输入页 */
    private void getCode(String phone) {
        showLoading();
        NetCtrl.getInstance().getCode(TAG, phone, purpose(), COUNTRY_CODE,
                entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                    closeLoading();
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        // nextActivity() is resolved only after the request succeeds, so a
                        // subclass override decides the target. The phone number passed on is the
                        // trimmed value that passed validation.
                        Intent intent = new Intent(this, nextActivity());
                        intent.putExtra("account", phone);
                        intent.putExtra("countryCode", COUNTRY_CODE);
                        startActivity(intent);
                    } else {
                        UIUtils.showToast(type.getMessage());
                    }
                }));
    }
}
