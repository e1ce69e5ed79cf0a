/*
 * Activity whose layout resource id is 0, with no presenter and an onInit that does nothing.
 */
package com.lanmenex.siweike.activity;

import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;

public class CameraActivity extends BaseMvpActivity {
    @Override
    public int layoutResId() {
        return 0;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {

    }
}
