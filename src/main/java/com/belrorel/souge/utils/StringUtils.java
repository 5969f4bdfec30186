/*
 * Blank-string check that walks the characters with Character.isWhitespace and stops at the first
 * one that is not whitespace.
 */
package com.belrorel.souge.utils;

/**
 * 字符串判断
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null、空串或只含空白字符时为 true
     */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isWhitespace rejects the no-break space U+00A0, so a string made of those
            // is not blank.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
