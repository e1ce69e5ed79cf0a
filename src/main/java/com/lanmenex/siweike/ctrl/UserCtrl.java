/*
 * Keeps the signed-in user's session in shared preferences and runs the login requests that fill
 * it. login and loginKF send credentials through NetCtrl and pass the response to commonNetResult.
 * On success they write token, user_id, username, nickname and profile, and the getters read those
 * same keys back. isLogin treats any non-empty stored token as signed in, so the login methods
 * must have run first. Only login also starts app initialisation and notification binding on a
 * background thread.
 */
package com.lanmenex.siweike.ctrl;

import android.text.TextUtils;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.callback.ValueCallBack;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.service.BackgroundThread;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.StringUtils;

/**
 * 用户相关操作
 */
public class UserCtrl {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static UserCtrl userCtrl = null;

    private UserCtrl() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static UserCtrl getInstance() {
        if (userCtrl == null) {
            userCtrl = new UserCtrl();
        }
        return userCtrl;
    }

    /**
     * 获取token
     */
    public String getToken() {
        return BaseContext.sharedPreferUtils.getString("token");
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        // TextUtils.isEmpty is true for both null and zero-length, so a missing key and a blank
        // token both mean signed out.
        String userToken = BaseContext.sharedPreferUtils.getString("token");
        if (!TextUtils.isEmpty(userToken)) {
            return true;
        }
        return false;
    }

    /**
     * 获取用户ID
     */
    public String getUserId() {
        return BaseContext.sharedPreferUtils.getString("user_id");
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return BaseContext.sharedPreferUtils.getString("username");
    }

    /**
     * 获取昵称
     */
    public String getNickName() {
        return BaseContext.sharedPreferUtils.getString("nickname");
    }

    /**
     * 登录
     */
    public void login(String name, String pwd, String code, ValueCallBack<String> valueCallBack) {
        // The response entity goes through commonNetResult, which turns it into an
        // OperationResultType that this lambda then branches on.
        NetCtrl.getInstance().login("Login", name, pwd, code, entity -> NetCtrl.getInstance().commonNetResult(entity, operationResultType -> {

            // Runs before the outcome is checked, so the progress dialog is dismissed on both
            // success and failure.
            DialogUtils.getInstance().disMissDialog();

            if (operationResultType == Cfg.OperationResultType.SUCCESS) {
                //设置token到缓存
                BaseContext.sharedPreferUtils.putString("token", ResultUtils.getStringFromResult(entity.getResultMap(), "token"));
                // These keys must match the ones the getters above read, or the stored session
                // will not be found.
                BaseContext.sharedPreferUtils.putString("user_id", ResultUtils.getStringFromResult(entity.getResultMap(), "user_id"));
                BaseContext.sharedPreferUtils.putString("username", ResultUtils.getStringFromResult(entity.getResultMap(), "username"));
                BaseContext.sharedPreferUtils.putString("nickname", ResultUtils.getStringFromResult(entity.getResultMap(), "nickname"));
                BaseContext.sharedPreferUtils.putString("profile", ResultUtils.getStringFromResult(entity.getResultMap(), "profile"));
                // appInit and bindNotifyService run in that order on the background thread.
                // Success is called right after posting, so the caller may be told of success
                // before initialisation has finished.
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the user id from the response map again rather than from
                        // preferences.
                        String userId = ResultUtils.getStringFromResult(entity.getResultMap(), "user_id");
                        BaseContext.baseContext.appInit(userId);
                        BaseContext.baseContext.bindNotifyService();
                    }
                });
                valueCallBack.Success(operationResultType.getMessage());
            } else {
                // The failure callback fires only when the response carries a non-empty code. The
                // code is parsed as an int and sent with the message.
                String errorCode = ResultUtils.getStringFromResult(entity.getResultMap(), "code");
                if (!StringUtils.isEmpty(errorCode)) {
                    valueCallBack.Fail(Integer.parseInt(errorCode), operationResultType.getMessage());
                }
            }
        }));
    }

    /**
     * 登录客服
     */
    public void loginKF(String name, String pwd, String code, ValueCallBack<String> valueCallBack) {
        // Stores the same session keys as login but does not dismiss the dialog or start
        // background initialisation. Every failure is reported with code 0.
        NetCtrl.getInstance().loginKF("LoginActivity", name, pwd, code, entity -> NetCtrl.getInstance().commonNetResult(entity, operationResultType -> {
            if (operationResultType == Cfg.OperationResultType.SUCCESS) {
                //设置token到缓存
                BaseContext.sharedPreferUtils.putString("token", ResultUtils.getStringFromResult(entity.getResultMap(), "token"));
                BaseContext.sharedPreferUtils.putString("user_id", ResultUtils.getStringFromResult(entity.getResultMap(), "user_id"));
                BaseContext.sharedPreferUtils.putString("username", ResultUtils.getStringFromResult(entity.getResultMap(), "username"));
                BaseContext.sharedPreferUtils.putString("nickname", ResultUtils.getStringFromResult(entity.getResultMap(), "nickname"));
                BaseContext.sharedPreferUtils.putString("profile", ResultUtils.getStringFromResult(entity.getResultMap(), "profile"));
                valueCallBack.Success(operationResultType.getMessage());
            } else {
                valueCallBack.Fail(0, operationResultType.getMessage());
            }
        }));
    }

    public void RegisterCode(String phone, ValueCallBack<String> vc) {
    }

}
