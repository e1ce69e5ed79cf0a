/*
 * Passes the Wi-Fi name, password and device bean from its own intent, unchanged, to
 * ConnectApDeviceActivity, and offers a shortcut to the system Wi-Fi settings. It registers with
 * the default EventBus in onInit and unregisters in onDestroy. Any ConfigPopTaskEvent posted in
 * between closes the screen, which lets a later step in the flow dismiss it.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.events.ConfigPopTaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AP 配网第一步：提示用户把手机连到设备热点，然后到 ConnectApDeviceActivity 发送 Wi-Fi 信息
 */
public class ConnectDeviceWifiActivity extends BaseMvpActivity {
    private String wifiName;
    private String wifiPsw;
    private DevicesDetailBean bean;

    @Override
    public int layoutResId() {
        return R.layout.act_connect_device_wifi;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        // Must stay paired with the unregister call in onDestroy. Without that call, the bus would
        // keep a reference to this activity after it is destroyed.
        EventBus.getDefault().register(this);
        wifiName = getIntent().getStringExtra("wifiName");
        wifiPsw = getIntent().getStringExtra("wifiPsw");
        bean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");

        initBackNavBar(R.string.ap_hotspot_title);
        viewUtils.setOnClickListener(R.id.tv_go_hotspot, this);
        viewUtils.setOnClickListener(R.id.tv_hotspot_next, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_hotspot:
                // Opens the system Wi-Fi settings without waiting for a result; the user comes
                // back here manually.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.tv_hotspot_next:
                Intent intent = new Intent(this, ConnectApDeviceActivity.class);
                intent.putExtra("wifiName", wifiName);
                intent.putExtra("wifiPsw", wifiPsw);
                intent.putExtra("bean", bean);
                // This screen is not finished when moving on, so it stays on the back stack until
                // it is dismissed by the back button or a ConfigPopTaskEvent.
                startActivity(intent);
                break;
        }
    }

    /**
     * Delivered on the main thread whatever thread posts the event, so finish() runs on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigPopTaskEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
