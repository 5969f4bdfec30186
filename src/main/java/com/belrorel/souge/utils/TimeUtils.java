/*
 * Formats, parses and measures time in the device's default time zone and locale. Each call builds
 * a new SimpleDateFormat, so no formatter is shared between calls or threads. The span helpers
 * share millis2FitTimeSpan, which splits a duration into day, hour, minute, second and millisecond
 * counts using the ConstUtils constants. The day checks share startOfDay.
 */
package com.belrorel.souge.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的格式化、解析与时间差。默认格式 "yyyy-MM-dd HH:mm:ss"，按设备时区。
 */
public final class TimeUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The two arrays are parallel and ordered from the largest unit to the smallest.
     * millis2FitTimeSpan depends on that order for its greedy split.
     */
    private static final String[] SPAN_UNITS = {"天", "小时", "分钟", "秒", "毫秒"};
    private static final long[] SPAN_MILLIS = {ConstUtils.DAY, ConstUtils.HOUR, ConstUtils.MIN, ConstUtils.SEC, ConstUtils.MSEC};

    private TimeUtils() {
    }

    public static String millis2String(long millis) {
        return millis2String(millis, DEFAULT_PATTERN);
    }

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 按格式解析，解析失败返回 -1
     */
    public static long string2Millis(String time, String pattern) {
        if (time == null) {
            return -1;
        }
        try {
            // Only ParseException becomes -1; a null or invalid pattern throws from the
            // SimpleDateFormat constructor.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }

    public static long getNowTimeMills() {
        return System.currentTimeMillis();
    }

    public static String getNowTimeString() {
        return millis2String(System.currentTimeMillis(), DEFAULT_PATTERN);
    }

    public static String getNowTimeString(String pattern) {
        return millis2String(System.currentTimeMillis(), pattern);
    }

    /**
     * 现在减去 millis，按单位取整（可为负）
     */
    public static long getTimeSpanByNow(long millis, ConstUtils.TimeUnit unit) {
        // Integer division truncates toward zero, so 1.5 units gives 1 and -1.5 units gives -1.
        return (System.currentTimeMillis() - millis) / unit.millis;
    }

    /**
     * 两个时刻之差（取绝对值）的可读形式，如 "1天2小时3分钟"。precision 为从"天"起取几个单位
     * （天、小时、分钟、秒、毫秒），为 0 的单位略去；precision 为 3 时不足一分钟的时差是空串。
     */
    public static String getFitTimeSpan(long millis0, long millis1, int precision) {
        return millis2FitTimeSpan(Math.abs(millis0 - millis1), precision);
    }

    /**
     * millis 距现在的时差的可读形式，见 getFitTimeSpan
     */
    public static String getFitTimeSpanByNow(long millis, int precision) {
        return getFitTimeSpan(System.currentTimeMillis(), millis, precision);
    }

    private static String millis2FitTimeSpan(long span, int precision) {
        // A zero or negative span returns an empty string.
        if (span <= 0 || precision <= 0) {
            return "";
        }
        // A precision above 5 is capped at the five units.
        int n = Math.min(precision, SPAN_UNITS.length);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Greedy split from the largest unit down, subtracting each matched count before
            // trying the next smaller unit. For example, 93,784,005 ms with precision 5 gives
            // "1天2小时3分钟4秒5毫秒".
            long count = span / SPAN_MILLIS[i];
            if (count > 0) {
                sb.append(count).append(SPAN_UNITS[i]);
                span -= count * SPAN_MILLIS[i];
            }
        }
        return sb.toString();
    }

    /**
     * 友好的发布时间：
     * 一分钟内（含将来的时刻）"刚刚"，一小时内 "N分钟前"，今天 "今天HH:mm"，昨天 "昨天HH:mm"，
     * 今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"。
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        if (span < ConstUtils.MIN) {
            return "刚刚";
        }
        if (span < ConstUtils.HOUR) {
            // Division truncates, so 119 seconds ago reads "1分钟前".
            return span / ConstUtils.MIN + "分钟前";
        }
        long todayStart = startOfDay(now);
        // Only spans of an hour or more reach this point, so "今天" covers earlier parts of today
        // from midnight in the device zone.
        if (millis >= todayStart) {
            return millis2String(millis, "今天HH:mm");
        }
        // Yesterday is taken as the 24 hours before today's midnight.
        if (millis >= todayStart - ConstUtils.DAY) {
            return millis2String(millis, "昨天HH:mm");
        }
        Calendar c = Calendar.getInstance();
        // The current year is read before setTimeInMillis reuses the same Calendar for millis.
        int thisYear = c.get(Calendar.YEAR);
        c.setTimeInMillis(millis);
        if (c.get(Calendar.YEAR) == thisYear) {
            return millis2String(millis, "MM-dd HH:mm");
        }
        return millis2String(millis, "yyyy-MM-dd");
    }

    /**
     * 剩余时长的可读形式，最大单位为天，精确到秒，如 "1天2小时"、"3分钟20秒"；不足一秒为 "1秒"。
     */
    public static String getFriendlyTimeMillisMaxDay(long millis) {
        // Also covers zero and negative values, which would otherwise give an empty string.
        if (millis < ConstUtils.SEC) {
            return "1秒";
        }
        // Precision 4 stops at seconds, so leftover milliseconds are dropped: 61,500 ms gives
        // "1分钟1秒".
        return millis2FitTimeSpan(millis, 4);
    }

    /**
     * millis 是否与现在同一天（设备时区）
     */
    public static boolean isSameDay(long millis) {
        long todayStart = startOfDay(System.currentTimeMillis());
        // A fixed 24-hour window starting at today's midnight.
        return millis >= todayStart && millis < todayStart + ConstUtils.DAY;
    }

    /**
     * Keeps the date of millis in the device zone and zeroes the time of day.
     */
    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
