/*
 * Shows Wi-Fi scan results as rows with the network name and a signal icon chosen by strength and
 * by whether the network is open or secured. For device types other than Q2P, networks outside the
 * 2.4 GHz band get a different text colour.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.DeviceType;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.widget.rv.ViewHolder;

public class WiFiListAdapter extends BaseUniversalAdapter<ScanResult> {

    private DeviceType deviceType;

    public WiFiListAdapter(Context context, DeviceType type) {
        super(context, R.layout.adapter_dialog_wifi_list);
        deviceType = type;
    }

    @Override
    protected void convert(ViewHolder holder, ScanResult bean, int position) {
        int level = bean.level;

        // WiFi名称
        holder.setText(R.id.tv_wifi_name, bean.SSID);
        // Q2P shows every network in the normal colour; other types use the second colour for
        // anything outside 2.4 GHz.
        if (DeviceType.Q2P == deviceType) holder.setTextColorRes(R.id.tv_wifi_name, R.color.default_TextColor);
        else holder.setTextColorRes(R.id.tv_wifi_name, is24GHz(bean.frequency) ? R.color.default_TextColor : R.color.default_UnClick1);


        //WiFi信号强度图标，加密与开放网络图标不同
        if (StringUtils.isEmpty(bean.capabilities)||"[ESS]".equals(bean.capabilities)) {
            // Empty capabilities, or only "[ESS]", get the open icon set. Level is in dBm, and the
            // bands are below -100, -100 to -71, -70 to -41, and -40 or stronger; for example, -65
            // gives the third icon.
            if (level < -100) {
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.icon_wifi_no_one);
            } else if (-100 <= level && level < -70) {
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.icon_wifi_no_two);
            } else if (-70 <= level && level < -40) {
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.icon_wifi_no_three);
            } else {
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.icon_wifi_no_four);
            }
        } else {
            // Any other capability string, such as "[WPA2-PSK-CCMP][ESS]", gets the lock icons
            // with the same strength bands.
            if (level < -100) {
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.icon_wifi_lock_one);
            } else if (-100 <= level && level < -70) {
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.icon_wifi_lock_two);
            } else if (-70 <= level && level < -40) {
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.icon_wifi_lock_three);
            } else {
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.icon_wifi_lock_four);
            }
        }

    }

    private boolean is24GHz(int frequency){
        // The bounds are strict: 2412 MHz passes, while exactly 2400 or 5180 MHz does not.
        return frequency > 2400 && frequency < 2500;
    }
}
