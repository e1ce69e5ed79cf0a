/*
 * Reuses GetRegisterCodeActivity's code-request flow and overrides only its three hooks: the
 * title, the purpose sent to the server, and the next screen.
 */
package com.lanmenex.siweike.activity;

import com.lanmenex.siweike.R;

/**
 * 忘记密码第一步：输入手机号，获取找回密码验证码
 */
public class GetForgetPswActivity extends GetRegisterCodeActivity {

    @Override
    protected int titleRes() {
        return R.string.forget_psw_title;
    }

    @Override
    protected String purpose() {
        return "forget";
    }

    @Override
    protected Class<?> nextActivity() {
        return InPutPswCodeActivity.class;
    }
}
