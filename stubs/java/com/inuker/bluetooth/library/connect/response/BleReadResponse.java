// Stand-in for BluetoothKit's BleReadResponse (com.inuker.bluetooth.library.connect.response).
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    // data: the value read, null when code is not Code.REQUEST_SUCCESS
    void onResponse(int code, byte[] data);
}
