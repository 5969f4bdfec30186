/*
 * Static helpers that convert between dp and pixels with the context's display metrics, and that
 * return the screen width in pixels.
 */
package com.belrorel.souge.widget.FlexRadioGroup;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位换算与屏幕宽度（给 FlexRadioGroup 里按钮算宽度用）。
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float px2dp(Context context, float px) {
        // Inverse of dp2px: 30px at density 3 gives 10dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** 屏幕宽度，像素。 */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
