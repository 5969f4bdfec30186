/*
 * Shortens counts: below 1000 as is, otherwise thousands with one decimal and K, e.g. 12345 gives
 * "12.3K".
 */
package com.belrorel.souge.utils;

public class NumberFormat {
    public static String formatK(long number) {
        if (number < 1000) {
            return String.valueOf(number);
        } else if (number >= 1000) {
            return String.format("%.1fK", number / 1000f);
        }
        return null;
    }
}
