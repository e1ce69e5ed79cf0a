/*
 * A static screen whose only setup is a back-navigation bar with its title. It has no presenter
 * and no click handling.
 */
package com.lanmenex.siweike.activity;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;

/**
 * 用户协议和隐私政策
 */
public class AgreeActivity extends BaseMvpActivity {

    @Override
    public int layoutResId() {
        return R.layout.act_agree;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.agree_title);
    }
}
