/*
 * Checks the static date helpers of the bottom date dialog: parseDate reads a dash-separated year,
 * month and day into an array with a zero-based month, formatDate writes them back zero-padded,
 * and unreadable input gives null.
 */
package com.belrorel.souge.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BottomDateSelectFragmentDialogTest {

    @Test
    public void birthDatesAreReadAndWrittenAsYearMonthDay() {
        assertArrayEquals(new int[]{2019, 2, 5}, BottomDateSelectFragmentDialog.parseDate("2019-3-5"));
        assertEquals("2019-03-05", BottomDateSelectFragmentDialog.formatDate(2019, 2, 5));
        assertNull(BottomDateSelectFragmentDialog.parseDate("2019/03/05"));
        assertNull(BottomDateSelectFragmentDialog.parseDate("2019-13-01"));
        assertNull(BottomDateSelectFragmentDialog.parseDate(null));
    }
}
