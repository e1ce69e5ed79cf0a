/*
 * Shows an NVR device's name, link state and selected channels, and lets the user change the
 * selection through SelectNvrActivity. The device, link flag and current selection are sent to the
 * selector. A returned "CHANNEL" list replaces mChannel and redraws the channel text through
 * NVRInfoActivity.channelText.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.camera.activity.NVRInfoActivity;

import java.util.ArrayList;

/**
 * NVR 录像（卡）回放：设备名、连接状态、回放的通道（CHANNEL），选择通道到 SelectNvrActivity。录像不解码
 */
public class NvrCardPlayBackActivity extends BaseMvpActivity {
    private static final int REQUEST_CHANNEL = 1;
    private DeviceInfo deviceInfo;
    private boolean mIsSuccess;
    private ArrayList<Integer> mChannel;

    @Override
    public int layoutResId() {
        return R.layout.act_nvr_card_play_back;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("intent_data");
        // Defaults to false, so a missing extra shows the not-linked state.
        mIsSuccess = getIntent().getBooleanExtra("LINK_SUCCESS", false);
        // Null when the extra is absent; the value is passed as it is to channelText and to the
        // selector.
        mChannel = getIntent().getIntegerArrayListExtra("CHANNEL");

        initBackNavBar(R.string.nvr_play_back);
        viewUtils.setText(R.id.txt_play_back_name, deviceInfo.getDevice_name());
        viewUtils.setText(R.id.txt_play_back_state, getString(mIsSuccess ? R.string.link_state_success : R.string.link_state_none));
        viewUtils.setText(R.id.txt_play_back_channel, NVRInfoActivity.channelText(mChannel));
        viewUtils.setOnClickListener(R.id.tv_play_back_select_channel, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_play_back_select_channel) {
            Intent intent = new Intent(this, SelectNvrActivity.class);
            intent.putExtra("intent_data", deviceInfo);
            // The selection goes out under "SELECT_CHANNEL" but comes back under "CHANNEL"; the
            // two keys differ.
            intent.putIntegerArrayListExtra("SELECT_CHANNEL", mChannel);
            intent.putExtra("IS_LIVE", false);
            intent.putExtra("LINK_SUCCESS", mIsSuccess);
            startActivityForResult(intent, REQUEST_CHANNEL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the selector's SELECTOR_CHANEL result with data replaces the channels. Any other
        // result keeps the previous selection and text.
        if (requestCode == REQUEST_CHANNEL && resultCode == SelectNvrActivity.SELECTOR_CHANEL && data != null) {
            mChannel = data.getIntegerArrayListExtra("CHANNEL");
            viewUtils.setText(R.id.txt_play_back_channel, NVRInfoActivity.channelText(mChannel));
        }
    }
}
