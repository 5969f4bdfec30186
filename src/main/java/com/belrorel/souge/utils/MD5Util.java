/*
 * Returns the MD5 digest of a string's bytes as 32 lowercase hex characters, or an empty string
 * when MD5 is unavailable.
 */
package com.belrorel.souge.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String md5Appkey(String salt){
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input may hash differently across
            // devices; a null salt throws here.
            md5.update(salt.getBytes());
            byte[] bytes = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masks the signed byte to 0..255, e.g. -1 becomes 255, printed "ff"; values below
                // 16 get a leading zero, e.g. 10 gives "0a".
                int temp = bytes[i] & 0xff;
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            String result = sb.toString();
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
