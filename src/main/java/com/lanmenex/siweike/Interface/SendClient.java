package com.lanmenex.siweike.Interface;

import com.lanmenex.siweike.bean.SocketInfo;
import com.lanmenex.siweike.callback.Callback;

/**
 * A way of handing Wi-Fi credentials to a device (SoftAP, ...), driven by util.Client.
 */
public interface SendClient {
    String send(String ssid, String pwd, String linkId, int cloudType, SocketInfo socketInfo, long timeout, Callback callback);

    void onDestroy();
}
