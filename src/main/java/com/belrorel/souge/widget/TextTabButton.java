/*
 * A tab label with an indicator image, switched by setChecked. Checked shows the checked text
 * color and the image, and unchecked shows the normal color and hides the image with GONE. Text,
 * size, both colors and the initial state come from TextTabButton attributes. Only the
 * two-argument constructor inflates the views that setChecked and setTextColor use.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorel.souge.R;

public class TextTabButton extends LinearLayout {

    private TextView tv;
    private ImageView iv;

    private String mNormalTextColor = "#000000";
    private String mCheckedTextColor = "#FF0000";

    /**
     * Black and red are the fallback colors when the attributes supply none.
     */
    private int mNormalTextColorInt = Color.parseColor(mNormalTextColor);
    private int mCheckedTextColorInt = Color.parseColor(mCheckedTextColor);

    public TextTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_text_with_bottom_image, this, true);
        tv = findViewById(R.id.view_text);
        iv = findViewById(R.id.view_image);

        // 默认尺寸
        float textSize = context.getResources().getDimension(R.dimen.default_normal_text_size);
        // The default dimension is applied in pixels and also serves as the fallback for attribute
        // index 4.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextTabButton);
        // Attribute indices: 5 is the text (resource first, then string), 2 the normal color, 1
        // the checked color, 4 the size and 0 the initial checked state.
        int resouceId = a.getResourceId(5, 0);
        CharSequence text = resouceId > 0 ? a.getResources().getText(resouceId) : a.getString(5);
        tv.setText(text);

        mNormalTextColorInt = a.getColor(2, Color.parseColor(mNormalTextColor));
        mCheckedTextColorInt = a.getColor(1, Color.parseColor(mCheckedTextColor));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(4, textSize));

        boolean isChecked = a.getBoolean(0, false);
        a.recycle();

        // Runs after both colors are read, so the initial state uses the attribute colors.
        setChecked(isChecked);
    }

    public TextTabButton(Context context) {
        super(context);
    }

    /**
     * 设置文本颜色
     *
     * @param color 颜色
     */
    public void setTextColor(int color) {
        tv.setTextColor(color);
    }

    public void setChecked(boolean checked) {
        if (checked) {
            setTextColor(mCheckedTextColorInt);
            iv.setVisibility(View.VISIBLE);
        } else {
            setTextColor(mNormalTextColorInt);
            iv.setVisibility(View.GONE);
        }
    }

}
