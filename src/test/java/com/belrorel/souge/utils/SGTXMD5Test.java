/*
 * Recomputes SGTXMD5 signatures independently with the JDK's MD5 and compares them. The signed
 * text is each argument in call order, written as Java prints it, joined by '&' and ending with
 * SGTXMD5.SIGN_KEY.
 */
package com.belrorel.souge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The SMS, register, order and deposit requests carry SGTXMD5 signatures that the server recomputes.
 */
public class SGTXMD5Test {

    private static String md5(String s) throws Exception {
        // The text is hashed as UTF-8 bytes, which matters as soon as any part holds non-ASCII
        // characters.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            // b & 0xff turns the signed byte into 0 to 255, and %02x pads it to two lowercase hex
            // digits, so the 16 digest bytes give a 32-character string.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Test
    public void smsSignIsMd5OfPhoneTimestampAndKeyJoinedByAmpersand() throws Exception {
        String sign = SGTXMD5.encrypt("13800000000", "1600000000000");
        assertEquals(md5("13800000000&1600000000000&" + SGTXMD5.SIGN_KEY), sign);
        // The signature must be exactly 32 lowercase hex digits.
        assertTrue(sign.matches("[0-9a-f]{32}"));
    }

    @Test
    public void orderSignWritesNumbersAndBooleansInCallOrder() throws Exception {
        // AuctionOrderSubmitActivity.signSubmit(goodId, payAfterPeriod, midnight, receiverId)
        assertEquals(md5("42&true&1600000000000&7&" + SGTXMD5.SIGN_KEY),
                SGTXMD5.encrypt(42L, true, 1600000000000L, 7L));
        // Changing only the boolean changes the signature, so the boolean is part of the signed
        // text.
        assertNotEquals(SGTXMD5.encrypt(42L, true, 1600000000000L, 7L),
                SGTXMD5.encrypt(42L, false, 1600000000000L, 7L));
    }
}
