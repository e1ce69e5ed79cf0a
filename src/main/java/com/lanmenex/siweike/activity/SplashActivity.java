/*
 * Posts one delayed task on the main looper; when it runs, it opens HomeActivity or LoginActivity
 * depending on UserCtrl's login state.
 */
package com.lanmenex.siweike.activity;

import android.os.Handler;
import android.os.Looper;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.ctrl.UserCtrl;

/**
 * 启动页：已登录进首页，未登录进登录页
 */
public class SplashActivity extends BaseMvpActivity {
    /**
     * Delay in milliseconds before jump runs: 1500 ms is 1.5 s.
     */
    private static final long SPLASH_TIME = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in one field so onDestroy can remove the exact Runnable that was posted.
     */
    private final Runnable jumpTask = this::jump;

    @Override
    public int layoutResId() {
        return R.layout.act_splash;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        handler.postDelayed(jumpTask, SPLASH_TIME);
    }

    private void jump() {
        if (UserCtrl.getInstance().isLogin()) {
            toActivity(HomeActivity.class, true);
        } else {
            toActivity(LoginActivity.class, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending jump when the screen is destroyed before the delay ends, so no page
        // opens after the user has left.
        handler.removeCallbacks(jumpTask);
        super.onDestroy();
    }
}
