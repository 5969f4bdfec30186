/*
 * Stand-in for ViewPagerIndicator's FixedIndicatorView (com.shizhefei:ViewPagerIndicator), which the Maven
 * registry does not serve. Written from the app's callers: a LinearLayout that shows the tabs of its adapter
 * side by side sharing the width, marks the selected one (selected state, bold text, transition listener)
 * and draws the scroll bar under it, following the pager while it scrolls.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private final List<View> tabs = new ArrayList<>();
    private int selected = -1;
    private int preSelected = -1;
    private ScrollBar scrollBar;
    private OnTransitionListener transitionListener;
    private OnItemSelectedListener itemSelectedListener;
    private OnIndicatorItemClickListener itemClickListener;
    private boolean selectedBold;
    private int scrollPosition = -1;
    private float scrollOffset;
    /** Tabs take their own width (inside a ScrollIndicatorView) instead of an equal share. */
    boolean wrapTabs;
    private final Rect barRect = new Rect();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChange() {
            buildTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
        init();
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unRegistDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registDataSetObserver(observer);
        }
        buildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    private void buildTabs() {
        List<View> old = new ArrayList<>(tabs);
        removeAllViews();
        tabs.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < old.size() ? old.get(i) : null;
            View tab = adapter.getView(i, convertView, this);
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            LayoutParams params = wrapTabs
                    ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, position);
                }
            });
            addView(tab, params);
            tabs.add(tab);
        }
        if (count == 0) {
            selected = -1;
        } else if (selected < 0 || selected >= count) {
            selected = 0;
        }
        if (preSelected >= count) {
            preSelected = -1;
        }
        scrollPosition = -1;
        updateTabs();
    }

    private void onTabClick(View tab, int position) {
        if (itemClickListener != null && itemClickListener.onItemClick(tab, position)) {
            return;
        }
        int pre = selected;
        setCurrentItem(position, true);
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(tab, position, pre);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = tabs.size();
        if (count == 0) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item > count - 1) {
            item = count - 1;
        }
        if (item != selected) {
            preSelected = selected;
            selected = item;
        }
        scrollPosition = -1;
        updateTabs();
    }

    @Override
    public int getCurrentItem() {
        return selected;
    }

    @Override
    public int getPreSelectItem() {
        return preSelected;
    }

    @Override
    public View getItemView(int item) {
        if (item < 0 || item >= tabs.size()) {
            return null;
        }
        return tabs.get(item);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
        this.transitionListener = onTransitionListener;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
        this.itemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setSelectedItemBoldType(boolean bold) {
        this.selectedBold = bold;
        updateTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (transitionListener != null && position >= 0 && position < tabs.size()) {
            for (int i = 0; i < tabs.size(); i++) {
                float percent = 0;
                if (i == position) {
                    percent = 1 - positionOffset;
                } else if (i == position + 1) {
                    percent = positionOffset;
                }
                transitionListener.onTransition(tabs.get(i), i, percent);
            }
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollPosition = -1;
            updateTabs();
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            boolean isSelected = i == selected;
            tab.setSelected(isSelected);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, isSelected ? 1 : 0);
            }
            if (selectedBold) {
                TextView text = findTextView(tab);
                if (text != null) {
                    text.getPaint().setFakeBoldText(isSelected);
                    text.invalidate();
                }
            }
        }
        invalidate();
    }

    /** The tab itself when it is a TextView, else its first TextView. */
    static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || tabs.isEmpty()) {
            return;
        }
        float left;
        float width;
        if (scrollPosition >= 0 && scrollPosition < tabs.size()) {
            View from = tabs.get(scrollPosition);
            View to = scrollPosition + 1 < tabs.size() ? tabs.get(scrollPosition + 1) : from;
            left = from.getLeft() + (to.getLeft() - from.getLeft()) * scrollOffset;
            width = from.getWidth() + (to.getWidth() - from.getWidth()) * scrollOffset;
        } else if (selected >= 0 && selected < tabs.size()) {
            View tab = tabs.get(selected);
            left = tab.getLeft();
            width = tab.getWidth();
        } else {
            return;
        }
        int barWidth = scrollBar.getWidth((int) width);
        int barHeight = scrollBar.getHeight(getHeight());
        int barLeft = (int) (left + (width - barWidth) / 2);
        barRect.set(barLeft, getHeight() - barHeight, barLeft + barWidth, getHeight());
        scrollBar.draw(canvas, barRect);
    }
}
