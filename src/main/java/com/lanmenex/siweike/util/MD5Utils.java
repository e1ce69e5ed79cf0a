/*
 * Hashes UTF-8 text with MD5 and returns the digest as raw bytes or as hex text.
 */
package com.lanmenex.siweike.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class MD5Utils {

    /** 16 字节原始摘要 */
    public static byte[] encryptBackByte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** 32 位大写十六进制 */
    public static String encrypt32(String text) {
        // The 16 digest bytes give 32 hex characters.
        return HexAStrUtils.toHexString(encryptBackByte(text));
    }
}
