/*
 * Stand-in for EmotionKeyboard's SharedPreferencedUtils (com.wanyong.emotionkeyboard.utils), a
 * library the Maven registry does not serve. Written from the project's callers: strings kept in
 * one SharedPreferences file.
 */
package com.wanyong.emotionkeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencedUtils {

    private static final String FILE_NAME = "emotion_keyboard_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** null when nothing is stored under the key. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
