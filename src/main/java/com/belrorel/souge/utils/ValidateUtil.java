/*
 * Null-tolerant checks of user input against fixed regular expressions; null always fails.
 */
package com.belrorel.souge.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public final class ValidateUtil {

    /**
     * 大陆手机号：1 开头、第二位 3-9、共 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 中文姓名：汉字，少数民族姓名可用间隔号 "·" 分隔
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    private ValidateUtil() {
    }

    public static boolean isMobile(String s) {
        // "13812345678" passes; "12345678901" fails on its second digit, and ten or twelve digits
        // fail on length.
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isChinese(String s) {
        return s != null && CHINESE.matcher(s).matches();
    }

    public static boolean isDigits(String s) {
        // An empty string fails, since at least one digit is required.
        return s != null && DIGITS.matcher(s).matches();
    }
}
