/*
 * Reads the connected Wi-Fi's BSSID and SSID from the WifiInfo that SystemUtils returns. The two
 * methods handle a missing value differently: the BSSID comes back as "" and the SSID as null.
 */
package com.lanmenex.siweike.util;

import android.content.Context;
import android.net.wifi.WifiInfo;

/**
 * 当前连接的 Wi-Fi
 */
public class WifiUtils {

    /** 当前 Wi-Fi 的 BSSID，没有时为 "" */
    public static String getWifiBssid(Context context) {
        WifiInfo info = SystemUtils.getCurrentWIFIInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    /** 当前 Wi-Fi 的 SSID（去掉引号），没有时为 null */
    public static String getWIFISSID(Context context) {
        WifiInfo info = SystemUtils.getCurrentWIFIInfo(context);
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        // The system wraps the SSID in quotes, so "\"Home\"" becomes Home. The length check keeps
        // a lone quote character from being cut: it both starts and ends with a quote.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
