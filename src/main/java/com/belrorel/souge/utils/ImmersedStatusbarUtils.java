/*
 * Makes the status bar transparent with content drawn beneath it. When a title view is given, the
 * view is grown by the status bar height and its content is pushed down by the same amount, so it
 * still lays out below the bar.
 */
package com.belrorel.souge.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * 沉浸式状态栏：setContentView 之后调用，状态栏透明、内容延伸到其下，
 * 标题栏（可为 null）顶部让出状态栏高度。
 */
public final class ImmersedStatusbarUtils {

    private ImmersedStatusbarUtils() {
    }

    public static void initAfterSetContentView(Activity activity, View titleView) {
        BarUtils.setTransparentStatusBar(activity);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (titleView == null) {
            return;
        }
        int statusBarHeight = BarUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = titleView.getLayoutParams();
        // Only a fixed positive height grows. MATCH_PARENT and WRAP_CONTENT are negative constants
        // and are left alone, while top padding is added in every case. Calling this twice on the
        // same view adds the height twice.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            titleView.setLayoutParams(lp);
        }
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + statusBarHeight,
                titleView.getPaddingRight(), titleView.getPaddingBottom());
    }
}
