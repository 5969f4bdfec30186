/*
 * Status bar helpers that all act on the given activity's window. Whichever call runs last sets
 * the color. The setColor overloads darken a solid color. The transparent and translucent variants
 * all go through setTranslucentColor, which lays the content out behind the status bar.
 * setStatusTextColor switches only the light-status-bar bit, and getStatusBarHeight reads the
 * framework dimension.
 */
package com.belrorel.souge.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：颜色、透明、文字深浅、高度
 */
public final class BarUtils {

    /**
     * setTranslucent 默认的半透明黑色遮罩
     */
    private static final int DEFAULT_ALPHA = 112;

    private BarUtils() {
    }

    /**
     * 状态栏颜色为 color 叠加透明度 alpha（0-255）的黑色，alpha 为 0 即纯 color
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and bar background drawing enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    /**
     * 同 setColor(activity, color, DEFAULT_ALPHA)
     */
    public static void setColor(Activity activity, int color) {
        // With DEFAULT_ALPHA (112), each RGB channel drops to about 56% of its value.
        setColor(activity, color, DEFAULT_ALPHA);
    }

    /**
     * dark 为 true 时状态栏文字/图标为深色（用于浅色背景）
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        // The light status bar flag exists only from API 23; on older systems this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // Other visibility flags are preserved, because only this bit is set or cleared.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the framework dimension cannot be found.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 全透明状态栏，内容延伸到状态栏下
     */
    public static void setTransparentStatusBar(Activity activity) {
        setTranslucentColor(activity, Color.TRANSPARENT);
    }

    /**
     * 半透明状态栏，内容延伸到状态栏下
     */
    public static void setTranslucent(Activity activity) {
        // An alpha of 112 out of 255 is roughly 44% black.
        setTranslucentColor(activity, Color.argb(DEFAULT_ALPHA, 0, 0, 0));
    }

    /**
     * CoordinatorLayout 页面的半透明状态栏，遮罩透明度 alpha（0-255）
     */
    public static void setTranslucentForCoordinatorLayout(Activity activity, int alpha) {
        setTranslucentColor(activity, Color.argb(alpha, 0, 0, 0));
    }

    public static void hideStatusBar(Activity activity) {
        // The fullscreen flag is added here and is never removed by this class.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static void setTranslucentColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps insets
        // from shifting. Both are ORed in, so existing bits such as light status bar survive.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    /**
     * Scales each RGB channel by 1 - alpha/255 and keeps the original alpha. For 0xFF3366CC at
     * alpha 112 the factor is about 0.561, so 51, 102, 204 become 29, 57, 114. An alpha of 255 or
     * more gives black, and 0 or less returns the color unchanged.
     */
    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float a = 1 - Math.min(alpha, 255) / 255f;
        int r = (int) (Color.red(color) * a + 0.5);
        int g = (int) (Color.green(color) * a + 0.5);
        int b = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(Color.alpha(color), r, g, b);
    }
}
