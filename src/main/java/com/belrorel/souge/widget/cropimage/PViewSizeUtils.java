/*
 * One throttle shared by all callers; rejected taps leave the stored time alone, so the window
 * counts from the last accepted tap.
 */
package com.belrorel.souge.widget.cropimage;

import android.os.SystemClock;

/**
 * 剪裁页的小工具：防连点。
 */
public class PViewSizeUtils {

    /** 两次点击之间少于这个间隔（毫秒）算连点。 */
    public static final long DOUBLE_CLICK_INTERVAL = 500;

    /**
     * Starting at minus the interval lets the first call pass, since elapsedRealtime is never
     * negative.
     */
    private static long lastClickTime = -DOUBLE_CLICK_INTERVAL;

    private PViewSizeUtils() {
    }

    /**
     * 距上一次调用不足 DOUBLE_CLICK_INTERVAL 时返回 true（这次点击应忽略）；否则记下这次的时间并返回 false。
     */
    public static synchronized boolean onDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
