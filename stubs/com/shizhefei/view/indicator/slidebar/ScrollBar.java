/*
 * Stand-in for ViewPagerIndicator (com.shizhefei:ViewPagerIndicator), which the Maven registry does not
 * serve: the bar an indicator draws under its selected tab, along the tab row's bottom.
 */
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface ScrollBar {
    /** The bar's width under a tab this wide. */
    int getWidth(int tabWidth);

    /** The bar's height in a tab row this high. */
    int getHeight(int tabHeight);

    /** Draws the bar into these bounds. */
    void draw(Canvas canvas, Rect bounds);
}
