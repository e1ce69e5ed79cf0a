/*
 * Lazily creates one BluetoothClient on the application context on the first getClient call and
 * returns that same instance afterwards.
 */
package com.lanmenex.siweike.bluetooth;

import com.inuker.bluetooth.library.BluetoothClient;
import com.lanmenex.siweike.app.BaseContext;

/**
 * 全局唯一的蓝牙客户端
 */
public class ClientManager {
    private static BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            mClient = new BluetoothClient(BaseContext.appContext);
        }
        return mClient;
    }
}
