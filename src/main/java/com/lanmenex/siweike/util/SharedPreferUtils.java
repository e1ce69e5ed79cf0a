/*
 * Reads and writes strings and booleans in one private preferences file, held in a static field.
 */
package com.lanmenex.siweike.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（用户信息、家庭、Wi-Fi 等）
 */
public class SharedPreferUtils {
    private static final String FILE_NAME = "siweike_prefs";
    private static SharedPreferences sp;

    public SharedPreferUtils(Context context) {
        // Each construction reassigns the static field, and the static removeKey works only after
        // some instance has been made.
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 没有该值时返回 null */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void removeKey(String key) {
        sp.edit().remove(key).apply();
    }
}
