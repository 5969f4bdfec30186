/*
 * Hides the status and navigation bars in one call. It sets the window's fullscreen flag and then
 * the decor view's system UI flags, choosing between the two immersive modes.
 */
package com.belrorel.souge.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 全屏（相机等页面）：隐藏状态栏和导航栏
 */
public final class SysWindowUi {

    private SysWindowUi() {
    }

    /**
     * sticky 为 true 时用沉浸式粘性模式（从边缘滑出后自动再隐藏）
     */
    public static void hideStatusNavigationBar(Activity activity, boolean sticky) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The LAYOUT_* flags let content draw where the bars were, so the layout does not jump
        // when the bars hide or reappear. HIDE_NAVIGATION and FULLSCREEN do the actual hiding.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Without an immersive flag, any touch brings the navigation bar back. IMMERSIVE shows the
        // bars on an edge swipe and leaves them shown. STICKY shows them translucently and hides
        // them again by itself.
        flags |= sticky ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
