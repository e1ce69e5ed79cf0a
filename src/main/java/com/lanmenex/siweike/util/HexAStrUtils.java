/*
 * Converts between bytes and uppercase hex text, and between unsigned ints and bytes.
 */
package com.lanmenex.siweike.util;

/**
 * 十六进制与字节转换
 */
public class HexAStrUtils {

    /** 字节数组转十六进制串（大写，无分隔），如 "010100" */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps the byte unsigned: -1 becomes 255 and prints "FF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte intToByte(int i) {
        // Keeps only the low 8 bits: 300 gives 44.
        return (byte) i;
    }

    public static byte[] hexToByteArray(String hex) {
        // Two characters make one byte, so "0A1F" gives {10, 31}, and an odd last character is
        // ignored.
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
