/*
 * Holds fixed live-screen settings: portrait orientation with filters switched off.
 */
package com.belrorel.souge.ui.live.utils;

import android.content.pm.ActivityInfo;

public class LiveConfig {
    /**
     * 屏幕方向
     */
    public static final int SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * 是否开启滤镜
     */
    public static final boolean FILTER_ENABLED = false;
}
