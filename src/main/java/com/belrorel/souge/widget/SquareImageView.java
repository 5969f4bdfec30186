/*
 * ImageView whose height is measured with the width's spec, so it comes out square.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的ImageView
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both sides makes the height follow the width. For example,
        // EXACTLY 200 px wide gives 200 px high.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
