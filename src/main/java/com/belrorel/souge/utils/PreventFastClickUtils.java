/*
 * Throttles clicks with one static timestamp shared by all callers; isFastClick returns true when
 * the click is allowed, i.e. at least the given gap has passed since the previous call.
 */
package com.belrorel.souge.utils;

public class PreventFastClickUtils {
    // 上次点击的时间
    private static long lastClickTime;

    // 多次点击间隔不能少于1000ms
    private static int MIN_CLICK_DELAY_TIME = 1000;

    public static boolean isFastClick() {
        return isFastClick(1000);
    }

    public static boolean isFastClick(int duration) {
        // Overwrites the shared minimum, so the last duration passed wins.
        MIN_CLICK_DELAY_TIME = duration;
        boolean flag = false;
        //当前的点击时间
        long curClickTime = System.currentTimeMillis();
        // The timestamp starts at 0, so the first call returns true.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // Updated even for rejected clicks, so steady rapid tapping stays rejected until a full
        // gap passes.
        lastClickTime = curClickTime;
        return flag;
    }
}
