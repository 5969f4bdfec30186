/*
 * Reads the display size in pixels from the system Resources, so no Context is needed and the
 * values come from the default display metrics.
 */
package com.belrorel.souge.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸（px）
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
