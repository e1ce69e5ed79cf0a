/*
 * Shows an NVR's live screen, reusing LiveActivity's linkDevice, success, fail and broadcast while
 * replacing onInit and onClick with its own layout and buttons. The selected channel indices
 * travel by intent: they are read from CHANNEL on start, sent to SelectNvrActivity as
 * SELECT_CHANNEL, replaced when that screen returns SELECTOR_CHANEL, and forwarded to
 * NvrCardPlayBackActivity. Each change of the list redraws txt_nvr_channel through channelText.
 */
package com.lanmenex.siweike.camera.activity;

import android.content.Intent;
import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.activity.NvrCardPlayBackActivity;
import com.lanmenex.siweike.activity.SelectNvrActivity;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.widget.CommonNavBar;

import java.util.ArrayList;

/**
 * NVR 实时画面：设备名、打洞（连接）状态、播放的通道（CHANNEL，从 0 开始的通道序号）；
 * 选择通道到 SelectNvrActivity，录像回放到 NvrCardPlayBackActivity。视频不解码
 */
public class NVRInfoActivity extends LiveActivity {
    /**
     * Request code that ties onActivityResult to the channel picker.
     */
    private static final int REQUEST_CHANNEL = 1;
    /**
     * Null when the extra is missing; channelText then shows the no-channel text, and the null is
     * passed on as is.
     */
    private ArrayList<Integer> mChannel;

    @Override
    public int layoutResId() {
        return R.layout.act_nvr_info;
    }

    @Override
    protected void onInit() {
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("intent_data");
        mIsSuccess = getIntent().getBooleanExtra("LINK_SUCCESS", false);
        mChannel = getIntent().getIntegerArrayListExtra("CHANNEL");

        CommonNavBar commonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        // Unlike LiveActivity, this uses deviceInfo without a null check, so the intent must carry
        // intent_data.
        commonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, "", deviceInfo.getDevice_name());
        commonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            }
        });
        viewUtils.setOnClickListener(R.id.txt_live_state, this);
        viewUtils.setOnClickListener(R.id.tv_nvr_select_channel, this);
        viewUtils.setOnClickListener(R.id.tv_nvr_play_back, this);
        viewUtils.setText(R.id.txt_nvr_channel, channelText(mChannel));

        if (mIsSuccess) {
            viewUtils.setText(R.id.txt_live_state, getString(R.string.link_state_success));
        } else {
            linkDevice();
        }
    }

    /**
     * 通道序号 [0, 2] 显示为 "通道01 通道03"
     */
    public static String channelText(ArrayList<Integer> channel) {
        if (channel == null || channel.isEmpty()) {
            return BaseContext.appContext.getString(R.string.nvr_channel_none);
        }
        StringBuilder sb = new StringBuilder();
        for (int i : channel) {
            // Indices are zero-based but shown from 1, so [0, 2] produces the names for 1 and 3,
            // each followed by a space.
            sb.append(BaseContext.appContext.getString(R.string.nvr_channel_name, i + 1)).append(' ');
        }
        // trim drops the space after the last name.
        return sb.toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_live_state:
                // 连接失败时点击重连
                if (!mIsSuccess) {
                    linkDevice();
                }
                break;
            case R.id.tv_nvr_select_channel:
                Intent intent = new Intent(this, SelectNvrActivity.class);
                intent.putExtra("intent_data", deviceInfo);
                intent.putIntegerArrayListExtra("SELECT_CHANNEL", mChannel);
                intent.putExtra("IS_LIVE", true);
                // The picker gets the current link state along with the device and the channels.
                intent.putExtra("LINK_SUCCESS", mIsSuccess);
                startActivityForResult(intent, REQUEST_CHANNEL);
                break;
            case R.id.tv_nvr_play_back:
                Intent playBack = new Intent(this, NvrCardPlayBackActivity.class);
                playBack.putExtra("intent_data", deviceInfo);
                playBack.putExtra("LINK_SUCCESS", mIsSuccess);
                playBack.putIntegerArrayListExtra("CHANNEL", mChannel);
                startActivity(playBack);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a different result code such as the one after pressing back, or
        // missing data leaves the current channels unchanged.
        if (requestCode == REQUEST_CHANNEL && resultCode == SelectNvrActivity.SELECTOR_CHANEL && data != null) {
            // Replaces the whole list, which becomes null if the returned intent lacks CHANNEL.
            mChannel = data.getIntegerArrayListExtra("CHANNEL");
            viewUtils.setText(R.id.txt_nvr_channel, channelText(mChannel));
        }
    }
}
