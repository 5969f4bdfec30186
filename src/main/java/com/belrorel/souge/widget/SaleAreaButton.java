/*
 * Button for picking a sale area that shows selection by swapping its text color and a rounded
 * background drawable. When built from XML, the two-argument constructor reads custom attributes
 * and applies the initial selection through the overridden setSelected. It can then switch to the
 * solid background.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.belrorel.souge.R;

/**
 * 区域button
 */
public class SaleAreaButton extends Button {

    private int mCheckedImage;
    private int mNormalImage;
    private static final int textColorSelected = Color.parseColor("#FFFFFF");
    private static final int textColorUnSelected = Color.parseColor("#000000");
    private static final int textColorSend = Color.parseColor("#FF8200");

    public SaleAreaButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads the custom attributes; the other two keep plain Button styling.
     */
    public SaleAreaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SaleAreaButton);
        mNormalImage = a.getResourceId(R.styleable.SaleAreaButton_normalImage, 0);
        mCheckedImage = a.getResourceId(R.styleable.SaleAreaButton_checkedImage, 0);
        boolean isChecked = a.getBoolean(R.styleable.SaleAreaButton_isChecked, false);
        boolean isSolid = a.getBoolean(R.styleable.SaleAreaButton_isSolid, false);
        
        
        System.out.println("isChecked : " + isChecked);
        setSelected(isChecked);
        
        
        // Cleared after setSelected because a new background drawable can bring its own padding.
        setPadding(0, 0, 0, 0);

        // Recycled before the attribute values are used, which is fine because they were already
        // copied into locals.
        a.recycle();
        
        // Runs last, so when isSolid is true it replaces the colors setSelected just applied,
        // whether or not the button was checked.
        if (isSolid) {
            setTextColor(textColorSelected);
            setBackgroundResource(R.drawable.shape_round_rect_cheng);
        }
    }

    public SaleAreaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not call super, so the view's own selected flag is left unchanged. True gives white
     * text on shape_round_rect_red, and false gives black text on shape_round_rect_grey.
     */
    @Override
    public void setSelected(boolean isChecked) {
        if(isChecked) {
            setTextColor(textColorSelected);
            setBackgroundResource(R.drawable.shape_round_rect_red);
        }else {
            setTextColor(textColorUnSelected);
            setBackgroundResource(R.drawable.shape_round_rect_grey);
        }
    }
}
