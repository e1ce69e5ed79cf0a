// Stand-in for BluetoothKit's com.inuker.bluetooth.library.Code: the result codes of its responses.
package com.inuker.bluetooth.library;

public class Code {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
}
