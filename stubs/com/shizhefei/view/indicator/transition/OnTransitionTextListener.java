/*
 * Stand-in for ViewPagerIndicator's OnTransitionTextListener (com.shizhefei:ViewPagerIndicator), which the
 * Maven registry does not serve: colours (and, when set, sizes in sp) a tab's text between its unselected
 * and selected values by how far the tab is selected.
 */
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int selectColor;
    private int unSelectColor;
    private boolean colorSet;
    private float selectSize;
    private float unSelectSize;
    private boolean sizeSet;

    public OnTransitionTextListener() {
    }

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        this.colorSet = true;
        return this;
    }

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        return setColor(ContextCompat.getColor(context, selectColorId), ContextCompat.getColor(context, unSelectColorId));
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        this.sizeSet = true;
        return this;
    }

    /** The TextView of a tab: the tab itself, or its first TextView. */
    public TextView getTextView(View tabItemView, int position) {
        if (tabItemView instanceof TextView) {
            return (TextView) tabItemView;
        }
        if (tabItemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabItemView;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = getTextView(group.getChildAt(i), position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        if (textView == null) {
            return;
        }
        if (colorSet) {
            textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
        }
        if (sizeSet) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }

    private static int blend(int from, int to, float percent) {
        int a = blendChannel(from >>> 24, to >>> 24, percent);
        int r = blendChannel((from >> 16) & 0xff, (to >> 16) & 0xff, percent);
        int g = blendChannel((from >> 8) & 0xff, (to >> 8) & 0xff, percent);
        int b = blendChannel(from & 0xff, to & 0xff, percent);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blendChannel(int from, int to, float percent) {
        return Math.round(from + (to - from) * percent);
    }
}
