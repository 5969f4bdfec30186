/*
 * Stand-in for ViewPagerIndicator's DrawableBar (com.shizhefei:ViewPagerIndicator), which the Maven registry
 * does not serve: a picture (drawable resource) at its own size, centred under the tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableBar implements ScrollBar {

    private final Drawable drawable;
    private final float density;

    public DrawableBar(Context context, int drawableId) {
        this.drawable = ContextCompat.getDrawable(context, drawableId);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getWidth(int tabWidth) {
        int width = drawable == null ? -1 : drawable.getIntrinsicWidth();
        return width > 0 ? Math.min(width, tabWidth) : tabWidth / 3;
    }

    @Override
    public int getHeight(int tabHeight) {
        int height = drawable == null ? -1 : drawable.getIntrinsicHeight();
        return height > 0 ? Math.min(height, tabHeight) : (int) (3 * density);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }
}
