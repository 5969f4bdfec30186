/*
 * Stand-in for RangeSeekBar's Utils (com.jaygoo.widget), a library the Maven registry does not
 * serve. Written from the project's callers: dp2px.
 */
package com.jaygoo.widget;

import android.content.Context;

public class Utils {

    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
