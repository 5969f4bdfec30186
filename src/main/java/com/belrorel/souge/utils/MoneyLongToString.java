/*
 * Formats money for display: long overloads take cents and divide by 100, float overloads take
 * whole units as given, and the variants add a ¥ prefix or 元 suffix or drop the decimals.
 */
package com.belrorel.souge.utils;

public class MoneyLongToString {
    public static String convert(float value) {
       return String.format("%.2f", value);
    }

    public static String convertWith¥(float value) {
        return String.format("¥%.2f", value);
    }

    /**
     * For example 12345 cents gives "123.45"; the decimal separator follows the default locale.
     */
    public static String convert(long value) {
        return String.format("%.2f", value / 100d);
    }

    public static String convertWith¥(long value) {
        return String.format("¥%.2f", value / 100d);
    }

    /**
     * The cast truncates toward zero, so 9.99f gives "9".
     */
    public static String convertWithoutPoint(float value) {
        return String.format("%d", (int) value);
    }

    public static String convertWith¥WithoutPoint(float value) {
        return String.format("¥%d", (int) value);
    }

    /**
     * Integer division drops the cents without rounding, so 199 gives "1", not "2".
     */
    public static String convertWithoutPoint(long value) {
        return String.format("%d", value / 100);
    }

    public static String convertWith¥WithoutPoint(long value) {
        return String.format("¥%d", value / 100);
    }

    public static String convertWithY(float value) {
        return String.format("%.2f元", value);
    }
    public static String convertWithY(long value) {
        return String.format("%.2f元", value / 100d);
    }
    public static String convertWithYWithoutPoint(float value) {
        return String.format("%d元", (int) value);
    }
    public static String convertWithYWithoutPoint(long value) {
        return String.format("%d元", value / 100);
    }

}
