/*
 * Holds time unit lengths in milliseconds, each built from the one before, plus an enum carrying
 * the same values. For example, DAY is 24 × 60 × 60 × 1000 = 86,400,000.
 */
package com.belrorel.souge.utils;

/**
 * 常量：时间单位及其毫秒数
 */
public final class ConstUtils {

    private ConstUtils() {
    }

    public static final long MSEC = 1;
    public static final long SEC = 1000;
    public static final long MIN = 60 * SEC;
    public static final long HOUR = 60 * MIN;
    public static final long DAY = 24 * HOUR;

    public enum TimeUnit {
        MSEC(ConstUtils.MSEC), SEC(ConstUtils.SEC), MIN(ConstUtils.MIN), HOUR(ConstUtils.HOUR), DAY(ConstUtils.DAY);

        final long millis;

        TimeUnit(long millis) {
            this.millis = millis;
        }
    }
}
