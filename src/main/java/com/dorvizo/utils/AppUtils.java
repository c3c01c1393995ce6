/*
 * Static helpers used across the app. They cover random strings drawn with SecureRandom from a
 * 62-character alphabet, a hex nonce from a random UUID, and the lazily created key that Crypto
 * uses when given none. They also escape text for JS strings, hide the keyboard and check for a
 * debuggable build.
 */
package com.dorvizo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import java.security.SecureRandom;
import java.util.UUID;

public class AppUtils {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Shared by generateKey and currentKey, which are both synchronized on the class, so only one
     * key is made when it is null. Each generateKey call replaces the key, and later encryption
     * then uses the new one.
     */
    private static String key;

    // 隐藏软键盘
    public static void hideKeyboard(Activity activity, IBinder token, int flags) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(token, flags);
        }
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 in CHARS; for example, length 16
            // yields 16 such characters.
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    public static String createNonce() {
        // A random UUID has 36 characters; removing its four hyphens leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    // 生成Crypto使用的密钥
    public static synchronized String generateKey() {
        key = randomString(16);
        return key;
    }

    static synchronized String currentKey() {
        return key == null ? generateKey() : key;
    }

    // 转义为JS字符串内容：ASCII字母数字以外的字符一律写成 反斜杠u+四位十六进制，引号和%都无法逃出字符串
    public static String escapeJs(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (char ch : value.toCharArray()) {
            if (ch < 128 && Character.isLetterOrDigit(ch)) {
                builder.append(ch);
            } else {
                builder.append(String.format("\\u%04x", (int) ch));
            }
        }
        return builder.toString();
    }

    // 是否为调试版本
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
