/*
 * Encrypts a UTF-8 string to bytes and decrypts bytes back to a UTF-8 string with the caller's key
 * and IV and the same transformation, so one key and IV pair must serve both directions.
 */
package com.lanmenex.siweike.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密；失败时返回 null
 */
public class AesCbcPkcUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] EncryptBackByte(String data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes and the IV 16 bytes; any other length makes init
            // throw, and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // Padding rounds up to whole 16-byte blocks: 5 bytes give 16, and 16 bytes give 32.
            return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e("AES 加密失败: " + e);
            return null;
        }
    }

    public static String DecryptBackString(byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // A wrong key or IV usually fails the padding check and also ends in null.
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e("AES 解密失败: " + e);
            return null;
        }
    }
}
