/*
 * Shows the installed app's version name, formatted into a string resource, under a
 * back-navigation bar titled from resources. No presenter is used, so createPresenter returns
 * null.
 */
package com.lanmenex.siweike.activity;

import android.content.pm.PackageManager;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseMvpActivity {

    @Override
    public int layoutResId() {
        return R.layout.act_about;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.about_title);
        viewUtils.setText(R.id.txt_about_version, getString(R.string.about_version, getVersionName()));
    }

    /**
     * If the package lookup fails, this returns an empty string, so the version line still renders
     * but without a number.
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
