/*
 * A TextView whose setSelected call swaps between two fixed background and text colour pairs: the
 * selected pair when true and the unselected pair when false. Only the constructor used for XML
 * inflation applies the unselected pair at creation; the other two keep the TextView defaults
 * until setSelected is first called.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class GewenTextView extends TextView {
    private int mSelectedColor = Color.parseColor("#FFFFFF");
    private int mUnSelectedColor = Color.parseColor("#f6f6f6");
    private int mSelectedTextColor = Color.parseColor("#df3031");
    private int mUnSelectedTextColor = Color.parseColor("#464646");

    public GewenTextView(Context context) {
        super(context);
    }

    public GewenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelected(false);
    }

    public GewenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setSelected(boolean selected) {
        if (selected){
            setBackgroundColor(mSelectedColor);
            setTextColor(mSelectedTextColor);
        }else {
            setBackgroundColor(mUnSelectedColor);
            setTextColor(mUnSelectedTextColor);
        }
    }
}
