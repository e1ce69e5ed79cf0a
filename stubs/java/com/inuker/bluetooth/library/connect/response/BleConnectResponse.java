// Stand-in for BluetoothKit's BleConnectResponse (com.inuker.bluetooth.library.connect.response).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    // code: Code.REQUEST_SUCCESS (0) with the profile, or Code.REQUEST_FAILED (-1) with null
    void onResponse(int code, BleGattProfile data);
}
