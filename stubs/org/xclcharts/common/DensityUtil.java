/*
 * Stand-in for XCL-Charts' DensityUtil (org.xclcharts.common), a library the Maven registry does
 * not serve. Written from the project's callers: dip2px.
 */
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
