/*
 * Pins how MoneyLongToString turns an amount in hundredths into text and how NumberFormat.formatK
 * shortens counts; all calls are static and need no setup.
 */
package com.belrorel.souge.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyAndNumberFormatTest {

    @Test
    public void hundredthsAreShownAsYuan() {
        // 12345 hundredths is 123.45; the two other forms only add a prefix sign or a suffix unit
        // to that same text.
        assertEquals("123.45", MoneyLongToString.convert(12345L));
        assertEquals("¥123.45", MoneyLongToString.convertWith¥(12345L));
        assertEquals("123.45元", MoneyLongToString.convertWithY(12345L));
        assertEquals("1234567.89", MoneyLongToString.convert(123456789L));
    }

    @Test
    public void withoutPointTheFractionIsDropped() {
        // 12399 gives 123, so the fraction is cut rather than rounded; 9.99f likewise gives 9.
        assertEquals("123", MoneyLongToString.convertWithoutPoint(12399L));
        assertEquals("9", MoneyLongToString.convertWithoutPoint(9.99f));
        assertEquals("¥9", MoneyLongToString.convertWith¥WithoutPoint(9.99f));
    }

    @Test
    public void countsFromAThousandAreShownInK() {
        assertEquals("999", NumberFormat.formatK(999));
        // 1500 over 1000 is 1.5, shown with one decimal and a K; 999 stays as it is.
        assertEquals("1.5K", NumberFormat.formatK(1500));
    }
}
