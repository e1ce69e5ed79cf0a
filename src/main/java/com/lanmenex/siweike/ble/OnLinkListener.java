/*
 * Callbacks for the Bluetooth pairing flow. In BleLinker a successful run ends with onModuleLinked
 * and then onFinished. A failed run ends with onError or onModuleLinkTimeOut.
 */
package com.lanmenex.siweike.ble;

import android.net.wifi.WifiInfo;

/**
 * BleLinker 配网过程的回调，都在主线程
 */
public interface OnLinkListener {
    void onModuleLinked(LinkedModule module);

    void onModuleLinkTimeOut();

    // 设备通知的原始数据
    void onDataNotified(byte[] buf);

    void onWifiConnectivityChanged(boolean connected, String ssid, WifiInfo instance);

    void onBluetoothEnabledChanged(boolean enabled);

    void onFinished();

    void onError(LinkingError error);

    void onProgress(LinkingProgress progress);
}
