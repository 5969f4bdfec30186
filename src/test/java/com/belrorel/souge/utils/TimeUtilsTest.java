package com.belrorel.souge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * The auction countdowns, order deadlines, post times and the merchant-binding deadline rest on
 * these formats.
 */
public class TimeUtilsTest {

    private static final long SEC = 1000L;
    private static final long MIN = 60 * SEC;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * HOUR;

    @Test
    public void fitTimeSpanListsNonZeroUnitsFromDaysDownToPrecision() {
        long now = 1_600_000_000_000L;
        long end = now + 2 * DAY + 3 * HOUR + 5 * SEC;
        // Precision 3 = days, hours, minutes; zero minutes and the seconds are left out.
        assertEquals("2天3小时", TimeUtils.getFitTimeSpan(now, end, 3));
        // Argument order does not matter: the span is absolute.
        assertEquals("2天3小时5秒", TimeUtils.getFitTimeSpan(end, now, 4));
    }

    @Test
    public void underOneMinuteNeedsPrecisionFourToShowAnything() {
        long now = 1_600_000_000_000L;
        // The auction adapters switch to precision 4 below one minute for this reason.
        assertEquals("", TimeUtils.getFitTimeSpan(now, now + 42 * SEC, 3));
        assertEquals("42秒", TimeUtils.getFitTimeSpan(now, now + 42 * SEC, 4));
    }

    @Test
    public void chineseDatePatternRoundTripsAndBadInputIsMinusOne() {
        long millis = TimeUtils.string2Millis("2021年07月01日", "yyyy年MM月dd日");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        assertEquals(2021, c.get(Calendar.YEAR));
        assertEquals(Calendar.JULY, c.get(Calendar.MONTH));
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        assertEquals("2021年07月01日", TimeUtils.millis2String(millis, "yyyy年MM月dd日"));
        assertEquals(-1, TimeUtils.string2Millis("2021-07-01", "yyyy年MM月dd日"));
    }

    @Test
    public void configuredMerchantDeadlineParsesInItsPattern() {
        // SellerCenter, MyFragment and HotFragment compare this against the server time.
        assertTrue(TimeUtils.string2Millis(com.belrorel.souge.SGTXConfig.MERCHANT_BIND_EXPIRE_DATE, "yyyy年MM月dd日") > 0);
    }

    @Test
    public void friendlySpanByNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.getFriendlyTimeSpanByNow(now - 20 * SEC));
        assertEquals("5分钟前", TimeUtils.getFriendlyTimeSpanByNow(now - 5 * MIN - 10 * SEC));

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, -1); // 23:00 yesterday
        assertEquals("昨天23:00", TimeUtils.getFriendlyTimeSpanByNow(c.getTimeInMillis()));

        c.add(Calendar.YEAR, -2);
        assertEquals(TimeUtils.millis2String(c.getTimeInMillis(), "yyyy-MM-dd"),
                TimeUtils.getFriendlyTimeSpanByNow(c.getTimeInMillis()));
    }

    @Test
    public void sameDayAndDaySpan() {
        long now = System.currentTimeMillis();
        assertTrue(TimeUtils.isSameDay(now));
        assertFalse(TimeUtils.isSameDay(now - 2 * DAY));
        // "More than 3 days since the last prompt" in HomeActivity / AudienceLiveActivity.
        assertEquals(4, TimeUtils.getTimeSpanByNow(now - 4 * DAY - HOUR, ConstUtils.TimeUnit.DAY));
    }

    @Test
    public void friendlyRemainingTimeStopsAtSeconds() {
        assertEquals("1天2小时", TimeUtils.getFriendlyTimeMillisMaxDay(DAY + 2 * HOUR + 300));
        assertEquals("3分钟20秒", TimeUtils.getFriendlyTimeMillisMaxDay(3 * MIN + 20 * SEC));
    }
}
