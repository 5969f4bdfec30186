/*
 * Builds request signatures: encrypt turns each argument into text in call order, joins them with
 * "&", appends the shared key and hands the string to md5Hex, which hashes its UTF-8 bytes and
 * renders lowercase hex. Both methods are static and keep no state between calls.
 */
package com.belrorel.souge.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名（短信验证码、注册、下单、保证金/退保证金）。
 * <p>
 * 规则：把参数按调用时的顺序用 String.valueOf 转成文本（boolean 为 "true"/"false"，数字为十进制），
 * 以 "&" 连接，末尾再接 "&" 和签名密钥 SIGN_KEY，取 UTF-8 字节的 MD5，输出 32 位小写十六进制。
 * 例如 encrypt("13800000000", "1600000000000") 即
 * md5("13800000000&1600000000000&" + SIGN_KEY)。
 * 时间参数（毫秒时间戳或当天零点）与签名一起上送，服务端用同样的值复算校验。
 */
public final class SGTXMD5 {

    /**
     * 与服务端约定的签名密钥
     */
    static final String SIGN_KEY = "sougetianxia-sign";

    private SGTXMD5() {
    }

    /**
     * With no arguments the hashed text is only the key. A null argument is appended as the text
     * "null" by StringBuilder.append.
     */
    public static String encrypt(Object... params) {
        StringBuilder sb = new StringBuilder();
        for (Object p : params) {
            sb.append(p).append('&');
        }
        sb.append(SIGN_KEY);
        return md5Hex(sb.toString());
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
                // gives "ff" rather than a sign-extended "ffffffff".
                int v = b & 0xff;
                // Values below 16 would give a single hex digit. The leading zero keeps each byte
                // at two characters and the whole result at 32.
                if (v < 16) {
                    hex.append('0');
                }
                hex.append(Integer.toHexString(v));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown unchecked, so callers never handle a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
