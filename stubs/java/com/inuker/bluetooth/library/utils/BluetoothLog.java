// Stand-in for BluetoothKit's BluetoothLog (com.inuker.bluetooth.library.utils).
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    public static void v(String msg) {
        Log.v("BluetoothKit", msg);
    }
}
