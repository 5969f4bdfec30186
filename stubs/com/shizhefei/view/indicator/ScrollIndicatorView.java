/*
 * Stand-in for ViewPagerIndicator's ScrollIndicatorView (com.shizhefei:ViewPagerIndicator), which the Maven
 * registry does not serve. Written from the app's callers: the tabs of a FixedIndicatorView in a horizontal
 * scroll view, each as wide as its content (sharing the width when they all fit), the selected one scrolled
 * into view.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final FixedIndicatorView tabs;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new FixedIndicatorView(context);
        tabs.wrapTabs = true;
        addView(tabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabs.setAdapter(adapter);
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return tabs.getIndicatorAdapter();
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        tabs.setCurrentItem(item, anim);
        final View tab = tabs.getItemView(tabs.getCurrentItem());
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public int getCurrentItem() {
        return tabs.getCurrentItem();
    }

    @Override
    public int getPreSelectItem() {
        return tabs.getPreSelectItem();
    }

    @Override
    public View getItemView(int item) {
        return tabs.getItemView(item);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        tabs.setScrollBar(scrollBar);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
        tabs.setOnTransitionListener(onTransitionListener);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
        tabs.setOnItemSelectListener(onItemSelectedListener);
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        tabs.setOnIndicatorItemClickListener(listener);
    }

    @Override
    public void setSelectedItemBoldType(boolean bold) {
        tabs.setSelectedItemBoldType(bold);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabs.onPageScrollStateChanged(state);
    }
}
