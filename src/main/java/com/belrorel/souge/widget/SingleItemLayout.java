/*
 * A settings-style row inflated from view_text_with_arrow, with a main label, an optional
 * secondary text and a divider, all configured from TextWithArrow attributes. Only the
 * two-argument constructor inflates and looks up the child views. The other constructors leave tv
 * and mTvOther unassigned, so the setters and getters need the XML constructor.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorel.souge.R;

public class SingleItemLayout extends RelativeLayout {

    private TextView tv;
    private TextView mTvOther;

    public SingleItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_text_with_arrow, this, true);
        tv = findViewById(R.id.view_text);
        mTvOther = findViewById(R.id.view_text_other);
        View line = findViewById(R.id.view_line_divider);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextWithArrow);
        // Attribute index 1 is the label. A resource id is preferred, and otherwise its raw string
        // is used.
        int resouceId = a.getResourceId(1, 0);
        CharSequence text = resouceId > 0 ? a.getResources().getText(resouceId) : a.getString(1);
        tv.setText(text);
        // Index 0 turns the divider on by default. A hidden divider is INVISIBLE, so it still
        // takes up space.
        boolean hasDivider = a.getBoolean(0, true);
        line.setVisibility(hasDivider ? View.VISIBLE : View.INVISIBLE);
        mTvOther.setVisibility(INVISIBLE);
        a.recycle();
    }

    public SingleItemLayout(Context context) {
        super(context);
    }

    /**
     * The secondary text starts invisible and becomes visible only through this call.
     */
    public void setOtherText(String content) {
        mTvOther.setVisibility(VISIBLE);
        mTvOther.setText(content);
    }

    public void setOtherTextGONE() {
        mTvOther.setVisibility(GONE);
    }

    public void setOtherTextColor(int color) {
        mTvOther.setTextColor(color);
    }

    public TextView getOtherText() {
        return mTvOther;
    }

    public TextView getTextView() {
        return tv;
    }
}
