// Stand-in for BluetoothKit's BleConnectStatusListener (com.inuker.bluetooth.library.connect.listener).
// status: Constants.STATUS_CONNECTED (16) or Constants.STATUS_DISCONNECTED (32).
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
