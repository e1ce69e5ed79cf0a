/*
 * Reads the current Wi-Fi connection, checks and requests runtime permissions, and detects taps
 * less than half a second apart.
 */
package com.lanmenex.siweike.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统工具
 */
public class SystemUtils {
    private static final int QUICK_CLICK_TIME = 500;
    private static long lastClickTime;

    public static WifiInfo getCurrentWIFIInfo(Context context) {
        // The service is fetched from the application context, whatever context is passed in.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /** 全部已授权返回 true；否则申请未授权的权限并返回 false */
    public static boolean isPermissionGranted(Activity activity, int requestCode, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Only denied permissions are requested, so granted ones are not asked for again.
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult with this
        // requestCode, so callers must handle it there.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return false;
    }

    /** 与上次点击间隔不到 0.5 秒时返回 true */
    public static boolean isQuickClick() {
        long now = System.currentTimeMillis();
        // The sense is the opposite of ClickUtils, since true means reject: a call 300 ms after
        // the last gives true, and one 600 ms after that gives false.
        boolean quick = now - lastClickTime < QUICK_CLICK_TIME;
        lastClickTime = now;
        return quick;
    }
}
