/*
 * Stand-in for ViewPagerIndicator's RecyclerIndicatorView (com.shizhefei:ViewPagerIndicator), which the
 * Maven registry does not serve. Written from the app's callers, which use it as a scrolling tab row:
 * it behaves as ScrollIndicatorView.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerIndicatorView extends ScrollIndicatorView {

    public RecyclerIndicatorView(Context context) {
        super(context);
    }

    public RecyclerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
