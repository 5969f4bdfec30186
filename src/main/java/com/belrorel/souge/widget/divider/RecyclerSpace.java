/*
 * getItemOffsets reserves the gaps for each item from its grid column and row or its list
 * position. onDraw reads those offsets back for each visible child and fills them, so the paint
 * follows whatever was reserved.
 */
package com.belrorel.souge.widget.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 列表间隔：网格时列与列、行与行之间留 space 像素（首行上方、两侧不留），线性列表时相邻两项之间留
 * space 像素（最后一项后不留）；间隔处填 color。
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint = new Paint();

    public RecyclerSpace(int space, int color) {
        this.space = space;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        return 1;
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it is excluded here and grids take the
        // span branch instead.
        return lm instanceof LinearLayoutManager && !(lm instanceof GridLayoutManager)
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view no longer tied to an adapter position gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = state.getItemCount();
        int spanCount = spanCount(parent);
        if (spanCount > 1) {
            int column;
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) lm).getSpanSizeLookup();
                column = lookup.getSpanIndex(position, spanCount);
                // An item spanning the full width gets only a top gap, and none when it is the
                // first item.
                if (lookup.getSpanSize(position) >= spanCount) {
                    outRect.set(0, position == 0 ? 0 : space, 0, 0);
                    return;
                }
                // The span group index is the row, so every item of a row gets the same top gap.
                int row = lookup.getSpanGroupIndex(position, spanCount);
                outRect.top = row == 0 ? 0 : space;
            } else {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                column = lp.getSpanIndex();
                // For staggered grids, the first spanCount positions count as the top row.
                outRect.top = position < spanCount ? 0 : space;
            }
            // 每列分到的左右偏移之和相同，列宽就一样
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            outRect.bottom = 0;
        } else if (isHorizontal(parent)) {
            // Compares with state.getItemCount, so only the last adapter item has no trailing gap.
            outRect.set(0, 0, position < count - 1 ? space : 0, 0);
        } else {
            outRect.set(0, 0, 0, position < count - 1 ? space : 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Reads back the child's decoration insets, so the paint covers the gaps left for it.
            lm.calculateItemDecorationsForChild(child, offsets);
            int l = child.getLeft();
            int t = child.getTop();
            int r = child.getRight();
            int b = child.getBottom();
            // Side strips extend over the top and bottom gaps, filling the corners; top and bottom
            // strips span only the child's width.
            if (offsets.left > 0) c.drawRect(l - offsets.left, t - offsets.top, l, b + offsets.bottom, paint);
            if (offsets.right > 0) c.drawRect(r, t - offsets.top, r + offsets.right, b + offsets.bottom, paint);
            if (offsets.top > 0) c.drawRect(l, t - offsets.top, r, t, paint);
            if (offsets.bottom > 0) c.drawRect(l, b, r, b + offsets.bottom, paint);
        }
    }
}
