/*
 * Grid layout manager that sizes itself to fit all of its items and never scrolls vertically, so
 * an enclosing scrolling page does the scrolling.
 */
package com.belrorel.souge.view.impl.setting.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 表单中图片/视频网格用的 GridLayoutManager：网格放在可滚动的页面里，
 * 高度按全部子项量出（wrap_content），自身不纵向滚动，由外层页面滚动。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure lets a wrap_content RecyclerView grow to the height of all its rows instead
        // of a fixed viewport.
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        // 纵向网格交给外层滚动
        return false;
    }
}
