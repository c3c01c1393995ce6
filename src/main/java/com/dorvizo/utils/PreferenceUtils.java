/*
 * Wraps one private SharedPreferences file, named by StringHelper.decode, behind a singleton tied
 * to the application context. Writers save asynchronously with apply. Readers look the key up in
 * getAll and fall back to an empty string, false or 0 when the key is missing or holds another
 * type.
 */
package com.dorvizo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvizo.StringHelper;

/**
 * 应用配置存储
 */
public class PreferenceUtils {

    private static PreferenceUtils instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(StringHelper.decode(""), Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance(Context context) {
        // The cached instance is rebuilt when the caller's application context differs from the
        // one it holds, so it is never used with another application.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PreferenceUtils(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    // 键不存在或类型不符时返回默认值
    public String getString(String key) {
        // Reading through getAll avoids the ClassCastException that getString throws when the key
        // holds a value of another type.
        Object value = preferences.getAll().get(key);
        return value instanceof String ? (String) value : "";
    }

    public boolean getBoolean(String key) {
        Object value = preferences.getAll().get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String key) {
        Object value = preferences.getAll().get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
