/*
 * Stand-in for RangeSeekBar's SeekBar (com.jaygoo.widget), a library the Maven registry does not
 * serve. Written from the project's callers: one thumb of a RangeSeekBar, with its thumb drawable
 * and the size of the value text drawn above it (0 hides the text).
 */
package com.jaygoo.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One thumb of the bar, drawn either from its drawable or as a white disc with a grey ring, with
 * its value text above it in a fixed dark color. The library's thumb and indicator take their
 * colors and shapes from layout attributes instead.
 */
public class SeekBar {

    private final RangeSeekBar owner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int thumbDrawableId;
    private Drawable thumbDrawable;
    private int indicatorTextSize;
    float value;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
        float density = owner.getResources().getDisplayMetrics().density;
        indicatorTextSize = (int) (14 * density);
        paint.setColor(Color.WHITE);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getIndicatorTextSize() {
        return indicatorTextSize;
    }

    public void setIndicatorTextSize(int indicatorTextSize) {
        this.indicatorTextSize = indicatorTextSize;
        owner.invalidate();
    }

    public int getThumbDrawableId() {
        return thumbDrawableId;
    }

    public void setThumbDrawableId(int thumbDrawableId) {
        this.thumbDrawableId = thumbDrawableId;
        try {
            thumbDrawable = thumbDrawableId == 0 ? null : ContextCompat.getDrawable(owner.getContext(), thumbDrawableId);
        } catch (Resources.NotFoundException e) {
            thumbDrawable = null;
        }
        owner.invalidate();
    }

    public float getProgress() {
        return value;
    }

    void draw(Canvas canvas, float cx, float cy, int size, String text) {
        int half = size / 2;
        if (thumbDrawable != null) {
            thumbDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            thumbDrawable.draw(canvas);
        } else if (thumbDrawableId == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, half, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, half, paint);
        }
        if (indicatorTextSize > 0 && text != null) {
            textPaint.setTextSize(indicatorTextSize);
            canvas.drawText(text, cx, cy - half - textPaint.descent() - 4, textPaint);
        }
    }
}
