// Stand-in for BluetoothKit's ByteUtils (com.inuker.bluetooth.library.utils).
package com.inuker.bluetooth.library.utils;

import java.util.Arrays;

public class ByteUtils {
    // hex digits, no separators, e.g. "0201060303"
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    // drops the trailing zero bytes
    public static byte[] trimLast(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }
}
