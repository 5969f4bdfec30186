/*
 * Null-safe emptiness check; a string of spaces has a length above zero and so is not empty.
 */
package com.belrorel.souge.utils.encript.base;

/**
 * 字符串判空（不依赖 android.text.TextUtils，纯 Java 代码也可用）
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
