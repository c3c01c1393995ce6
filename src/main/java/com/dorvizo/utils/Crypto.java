/*
 * Encrypts a string with AES and returns the result as Base64 without line breaks. The AES key is
 * the first 16 bytes of the SHA-256 digest of a text key, which is AppUtils' shared key when none
 * is given.
 */
package com.dorvizo.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密，输出Base64
 */
public class Crypto {

    public static String encrypt(String value) {
        return encrypt(value, null);
    }

    // key为空时使用AppUtils生成的密钥
    public static String encrypt(String value, String key) {
        try {
            String secret = key == null ? AppUtils.currentKey() : key;
            // Cutting the 32-byte digest to 16 bytes gives a 128-bit AES key, whatever the length
            // of the secret.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(secret.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null value, surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
