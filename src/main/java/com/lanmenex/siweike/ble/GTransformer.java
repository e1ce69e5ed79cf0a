/*
 * Formats bytes as upper-case two-digit hex pairs separated by single spaces.
 */
package com.lanmenex.siweike.ble;

public class GTransformer {
    /**
     * 字节转十六进制，空格分隔，如 "30 10 41"
     */
    public static String bytes2HexStringWithWhitespace(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A space goes only between pairs, so an empty array gives "".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A negative byte prints as its unsigned value, e.g. -1 gives "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
