/*
 * Gateway screen with a nav bar holding a back icon, a settings icon and the gateway title. The
 * back icon finishes the screen; the settings icon opens BleDeviceSettingActivity through
 * toActivity.
 */
package com.lanmenex.siweike.activity;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.widget.CommonNavBar;

/**
 * 蓝牙网关
 */
public class BluetoothGatewayActivity extends BaseMvpActivity {
    private CommonNavBar mCommonNavBar;

    @Override
    public int layoutResId() {
        return R.layout.activity_bluetooth_gateway;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mCommonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        mCommonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, R.mipmap.me_icon_setting, getString(R.string.bluetooth_gateway));
        // Only LEFT_FIRST and RIGHT_FIRST are handled; other click types do nothing.
        mCommonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            }else if (type == CommonNavBar.ClickType.RIGHT_FIRST){
                toActivity(BleDeviceSettingActivity.class);
            }
        });
    }
}
