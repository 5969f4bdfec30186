/*
 * Stand-in for ViewPagerIndicator's SViewPager (com.shizhefei:ViewPagerIndicator), which the Maven registry
 * does not serve. Written from the app's callers: a ViewPager whose swiping can be turned off
 * (setCanScroll(false)); pages then change only through setCurrentItem (e.g. from the tab indicator).
 */
package com.shizhefei.view.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SViewPager extends ViewPager {

    private boolean canScroll = true;

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Without swiping, a page change is a jump, not a slide.
        super.setCurrentItem(item, canScroll);
    }
}
