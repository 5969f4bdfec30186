/*
 * Masks phone numbers for display.
 */
package com.belrorel.souge.utils;

/**
 * 手机号的展示
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 隐藏手机号中间四位："13812345678" → "138****5678"；不足 7 位的原样返回
     */
    public static String hide(String phone) {
        // Only the first three and last four characters are kept; a seven-character "1234567"
        // gives "123****4567".
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
