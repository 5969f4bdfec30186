/*
 * Text view that draws a badge in its top-right corner, inside the padding, after the normal text
 * has been drawn. Visibility, text and color come from XML attributes in the constructor. The
 * setters change them at runtime and call invalidate, so the next onDraw shows the change. An
 * empty badge text draws a plain dot; any other text draws a pill sized to fit it.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.belrorel.souge.R;

/**
 * 带角标的按钮：文字（或图标）右上角画一个红色圆点，有角标文字时画成带数字的圆角标。
 * setBadgeVisible 控制显示，setBadgeText 设置角标文字（空串只显示圆点）。
 */
public class BadgeButton extends AppCompatTextView {

    private boolean badgeVisible;
    private String badgeText = "";
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4dp converted to pixels; it is the dot's radius and also the horizontal padding inside the
     * pill.
     */
    private float dotRadius;

    public BadgeButton(Context context) {
        this(context, null);
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int badgeColor = Color.parseColor("#FF3B30");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeButton);
            badgeVisible = a.getBoolean(R.styleable.BadgeButton_badgeVisible, false);
            badgeColor = a.getColor(R.styleable.BadgeButton_badgeColor, badgeColor);
            String text = a.getString(R.styleable.BadgeButton_badgeText);
            // A missing attribute yields null, which is stored as an empty string so that onDraw
            // draws the dot.
            badgeText = text == null ? "" : text;
            a.recycle();
        }
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        badgePaint.setColor(badgeColor);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        invalidate();
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeText(String text) {
        badgeText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The badge is painted after super.onDraw so it sits on top of the text.
        super.onDraw(canvas);
        if (!badgeVisible) {
            return;
        }
        if (TextUtils.isEmpty(badgeText)) {
            canvas.drawCircle(getWidth() - getPaddingRight() - dotRadius, getPaddingTop() + dotRadius, dotRadius, badgePaint);
        } else {
            float textWidth = badgeTextPaint.measureText(badgeText);
            Paint.FontMetrics fm = badgeTextPaint.getFontMetrics();
            // The pill's height is the text line height plus one dot radius, and its width is
            // never less than that height, so short text gives a circle. With radius 4 and line
            // height 12, h is 16: text 5 wide needs 13, so w is 16 (a circle); text 20 wide gives
            // w 28 (a pill).
            float h = fm.descent - fm.ascent + dotRadius;
            float w = Math.max(h, textWidth + dotRadius * 2);
            float right = getWidth() - getPaddingRight();
            float top = getPaddingTop();
            canvas.drawRoundRect(right - w, top, right, top + h, h / 2, h / 2, badgePaint);
            // (ascent + descent) / 2 is the offset from the baseline to the middle of the text,
            // and ascent is negative, so this puts the text's middle on the pill's middle.
            float baseline = top + h / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(badgeText, right - w / 2, baseline, badgeTextPaint);
        }
    }
}
