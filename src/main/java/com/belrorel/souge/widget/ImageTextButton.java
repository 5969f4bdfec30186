/*
 * A LinearLayout that inflates an ImageView and a TextView from view_image_with_text and switches
 * both between a normal and a checked look through setChecked. The two-argument constructor reads
 * images, text, text size and normal text colour from the ImageTextButton styleable, then starts
 * unchecked. The other constructors inflate nothing, so iv and tv are assigned only there.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorel.souge.R;

public class ImageTextButton extends LinearLayout {
    private int mNormalImage;
    private int mCheckedImage;
    private int mNormalTextColor = Color.parseColor("#A9A9A9");
    private int mCheckedTextColor = Color.parseColor("#FF0000");
    private ImageView iv;
    private TextView tv;

    public ImageTextButton(Context context) {
        super(context);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_image_with_text, this, true);

        iv = (ImageView) findViewById(R.id.view_image);
        tv = (TextView) findViewById(R.id.view_text);

        // 属性下标：0 选中图片，1 普通图片，2 文字颜色，3 文字大小，4 文字
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        // getDimension returns pixels, hence COMPLEX_UNIT_PX. Without the attribute, the size
        // falls back to the default_normal_text_size dimension.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                a.getDimension(3,
                        context.getResources().getDimension(R.dimen.default_normal_text_size)));
        mNormalImage = a.getResourceId(1, 0);
        mCheckedImage = a.getResourceId(0, 0);
        int textResourceId = a.getResourceId(4, 0);
        CharSequence text = null;
        // A positive id means the attribute refers to a string resource, which is loaded as a
        // CharSequence. Otherwise the literal string is used, or null when the attribute is
        // absent.
        if(textResourceId > 0){
            text = a.getResources().getText(textResourceId);
        }else {
            text = a.getString(4);
        }
        tv.setText(text);
        // Only the normal text colour comes from attributes; mCheckedTextColor keeps its field
        // value.
        mNormalTextColor = a.getColor(2, Color.parseColor("#A9A9A9"));
        // The TypedArray must be recycled once its last value has been read.
        a.recycle();
        setChecked(false);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageResource(int resId){
        iv.setImageResource(resId);
    }

    /**
     * The argument is passed to TextView.setTextColor as a colour value.
     */
    public void setTextColor(int resId){
        tv.setTextColor(resId);
    }

    public void setChecked(boolean checked){
        if(checked){
            setImageResource(mCheckedImage);
            setTextColor(mCheckedTextColor);
        }else {
            setImageResource(mNormalImage);
            setTextColor(mNormalTextColor);
        }
    }
}
