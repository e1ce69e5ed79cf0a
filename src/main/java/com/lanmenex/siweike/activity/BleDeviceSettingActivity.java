/*
 * Screen that shows only a nav bar with a back icon, no right icon and the device-setting title. A
 * tap on the left icon finishes it, and every other click type is ignored.
 */
package com.lanmenex.siweike.activity;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.widget.CommonNavBar;

/**
 *
 * 蓝牙设备设置
 */
public class BleDeviceSettingActivity extends BaseMvpActivity {
    private CommonNavBar mCommonNavBar;

    @Override
    public int layoutResId() {
        return R.layout.activity_ble_device_setting;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The cast requires the view with id CommonNavBar in this layout to be a CommonNavBar.
        mCommonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        mCommonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, "", getString(R.string.device_setting));
        mCommonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            }
        });
    }
}
