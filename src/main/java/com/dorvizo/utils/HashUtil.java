/*
 * Hashes a string's UTF-8 bytes and returns lowercase hex. A null key gives plain SHA-256; any
 * other key gives HMAC-SHA256 keyed with that key's UTF-8 bytes.
 */
package com.dorvizo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * SHA-256摘要，带密钥时为HMAC-SHA256
 */
public class HashUtil {

    public static String hash(String value) {
        return hash(value, null);
    }

    public static String hash(String value, String key) {
        try {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            byte[] digest;
            if (key == null) {
                digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            } else {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                digest = mac.doFinal(bytes);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a signed byte as its unsigned value, so -1 gives ff. Each of the 32
                // digest bytes adds exactly two digits, 64 in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
