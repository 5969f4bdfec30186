/*
 * Wraps one private SharedPreferences file, opened by name through the application context from
 * Utils, so Utils must be initialized before any instance is built. Each put writes a single key
 * and commits it asynchronously with apply. The getters without a default delegate to the
 * two-argument forms with null, -1 or false.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的封装，按文件名（如 "sougetianxia"）打开，需先 Utils.init。
 * put 立即提交（apply），同名的实例读到同一份数据。
 */
public class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // read right after this call already sees it.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 未保存时返回 null
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * 未保存时返回 -1
     */
    public int getInt(String key) {
        // -1 is also a storable value, so a saved -1 looks the same as a missing key here. Use the
        // two-argument form when that difference matters.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        // Reading a key that was stored under another type, such as a long read through getInt,
        // makes SharedPreferences throw ClassCastException.
        return sp.getInt(key, defaultValue);
    }

    /**
     * 未保存时返回 -1
     */
    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * 未保存时返回 false
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
