/*
 * Checks ValidateUtil's three text rules and PhoneUtils.hide with boundary inputs: lengths one
 * short and one long, a wrong second digit, leading text, null and empty strings.
 */
package com.belrorel.souge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Nicknames that are phone numbers are masked in comment lists; bank-card binding checks the
 * holder's Chinese name and the card number.
 */
public class ValidateUtilTest {

    @Test
    public void mobileIsElevenDigitsStartingWith1AndThenThreeToNine() {
        assertTrue(ValidateUtil.isMobile("13812345678"));
        assertTrue(ValidateUtil.isMobile("19912345678"));
        // Second digit 2 lies outside 3 to 9.
        assertFalse(ValidateUtil.isMobile("12812345678"));
        // Both 10 and 12 digits fail, so the length must be exactly 11.
        assertFalse(ValidateUtil.isMobile("1381234567"));
        assertFalse(ValidateUtil.isMobile("138123456789"));
        // The match covers the whole string and does not find a number inside longer text.
        assertFalse(ValidateUtil.isMobile("鸽友13812345678"));
        // null gives false rather than an exception.
        assertFalse(ValidateUtil.isMobile(null));
    }

    @Test
    public void chineseNameAllowsMiddleDotBetweenParts() {
        assertTrue(ValidateUtil.isChinese("张三"));
        assertTrue(ValidateUtil.isChinese("阿卜杜·热合曼"));
        // A space is not accepted as a separator; only the middle dot is, and the cases below show
        // it cannot come first and an empty name fails.
        assertFalse(ValidateUtil.isChinese("张 三"));
        assertFalse(ValidateUtil.isChinese("Zhang"));
        assertFalse(ValidateUtil.isChinese("·张三"));
        assertFalse(ValidateUtil.isChinese(""));
    }

    @Test
    public void digitsOnly() {
        assertTrue(ValidateUtil.isDigits("6222020200112233445"));
        assertFalse(ValidateUtil.isDigits("6222 0202"));
        // The empty string fails, so at least one digit is required.
        assertFalse(ValidateUtil.isDigits(""));
    }

    @Test
    public void maskedPhoneKeepsFirstThreeAndLastFour() {
        // Of the eleven digits, the fourth to seventh become four asterisks.
        assertEquals("138****5678", PhoneUtils.hide("13812345678"));
    }
}
