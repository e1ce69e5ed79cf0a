// Stand-in for BluetoothKit's BluetoothUtils (com.inuker.bluetooth.library.utils).
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothUtils {
    /**
     * Throws on an empty MAC or when there is no adapter; the library returns null instead.
     */
    public static BluetoothDevice getRemoteDevice(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }
}
