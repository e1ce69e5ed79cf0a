// Stand-in for BluetoothKit's BleWriteResponse (com.inuker.bluetooth.library.connect.response).
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
