/*
 * Stand-in for ViewPagerIndicator (com.shizhefei:ViewPagerIndicator), which the Maven registry does not serve.
 * Written from the app's callers: a row of tabs (the views an IndicatorAdapter gives), one of them selected,
 * with a scroll bar under it, text transitions and a click listener that may keep a click from selecting.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.LinkedHashSet;
import java.util.Set;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getIndicatorAdapter();

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** The item that was selected before the current one, or -1. */
    int getPreSelectItem();

    /** The tab view at this position, or null. */
    View getItemView(int item);

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener onPageScrollListener);

    void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener);

    void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener);

    /** Whether the selected tab's text is drawn bold. */
    void setSelectedItemBoldType(boolean bold);

    /** Follows the pager while it scrolls between pages. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /** The tab at this position is {@code selectPercent} (0 to 1) selected. */
        void onTransition(View view, int position, float selectPercent);
    }

    interface OnIndicatorItemClickListener {
        /** @return true when the click is handled here and must not select the tab */
        boolean onItemClick(View clickItemView, int position);
    }

    abstract class IndicatorAdapter {
        private final Set<DataSetObserver> observers = new LinkedHashSet<>();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            for (DataSetObserver observer : observers.toArray(new DataSetObserver[0])) {
                observer.onChange();
            }
        }

        public void registDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
        }

        public void unRegistDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
        }
    }

    interface DataSetObserver {
        void onChange();
    }
}
