/*
 * Shows the Wi-Fi name passed in. On the start button it forwards the intent's wifiName, wifiPsw
 * and bean extras to ConnectActivity, with isSmartConfig set to true.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;

/**
 * 声波配网准备：提示调大音量、靠近设备；开始后由 ConnectActivity 发送 Wi-Fi 信息（sendSmartSoundWare）并等待设备
 */
public class SoundWaveActivity extends BaseMvpActivity {

    @Override
    public int layoutResId() {
        return R.layout.act_sound_wave;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.sound_wave_title);
        viewUtils.setText(R.id.txt_sound_wifi_name, getIntent().getStringExtra("wifiName"));
        viewUtils.setOnClickListener(R.id.tv_sound_start, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sound_start) {
            Intent intent = new Intent(this, ConnectActivity.class);
            // Extras are read again from this screen's own intent at tap time rather than cached
            // in onInit.
            intent.putExtra("wifiName", getIntent().getStringExtra("wifiName"));
            intent.putExtra("wifiPsw", getIntent().getStringExtra("wifiPsw"));
            intent.putExtra("isSmartConfig", true);
            intent.putExtra("bean", getIntent().getSerializableExtra("bean"));
            // This screen is not finished, so going back from ConnectActivity returns here.
            startActivity(intent);
        }
    }
}
