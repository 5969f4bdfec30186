/*
 * Horizontal slider that maps the range min..max linearly onto a track, inset at each end by the
 * thumb radius. Touches turn x into a rounded, clamped value through xToValue, and the listener is
 * told only when that value actually changes. setProgress clamps its value and redraws without
 * telling the listener. onDraw draws the track, then a highlight from the value 0 (clamped into
 * range) to the thumb, then a small dot at 0, then the thumb.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.belrorel.souge.R;

/**
 * 以中点为零的拖动条（亮度、对比度、饱和度用）：范围 min..max（默认 -128..127），
 * 从中点到滑块之间高亮。拖动时回调 onOnSeekBarValueChange；setProgress 只改显示，不回调。
 */
public class CenterPointSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onOnSeekBarValueChange(CenterPointSeekBar seekBar, double value);
    }

    private double min = -128;
    private double max = 127;
    private double progress;
    private float thumbRadius;
    private float lineHeight;
    private int lineColor = Color.parseColor("#66FFFFFF");
    private int progressColor = Color.parseColor("#FFCF00");
    private int thumbColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener listener;

    public CenterPointSeekBar(Context context) {
        this(context, null);
    }

    public CenterPointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterPointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenterPointSeekBar);
            // The attributes are read as float and widened to double, so the bounds keep only
            // float precision.
            min = a.getFloat(R.styleable.CenterPointSeekBar_cpsb_min, (float) min);
            max = a.getFloat(R.styleable.CenterPointSeekBar_cpsb_max, (float) max);
            lineColor = a.getColor(R.styleable.CenterPointSeekBar_cpsb_lineColor, lineColor);
            progressColor = a.getColor(R.styleable.CenterPointSeekBar_cpsb_progressColor, progressColor);
            thumbColor = a.getColor(R.styleable.CenterPointSeekBar_cpsb_thumbColor, thumbColor);
            a.recycle();
        }
        // Prevents a zero or negative span, which would divide by zero in valueToX and xToValue;
        // min 5 with max 5 becomes 5..6.
        if (max <= min) {
            max = min + 1;
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(double value) {
        progress = clamp(value);
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    private double clamp(double v) {
        return Math.max(min, Math.min(max, v));
    }

    private float left() {
        // The track ends are inset by the thumb radius so the thumb stays whole inside the padding
        // at either extreme.
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(double v) {
        // Linear map: with the defaults -128..127 on a track from 10 to 265, value 0 gives 10 +
        // 255 * 128 / 255 = 138.
        return (float) (left() + (right() - left()) * (v - min) / (max - min));
    }

    /** 触点横坐标对应的值（按范围取整并限制在 min..max）。 */
    public double xToValue(float x) {
        float w = right() - left();
        // Before layout the width is 0 and the track span is not positive; returning the current
        // progress avoids dividing by that span.
        if (w <= 0) {
            return progress;
        }
        double v = min + (x - left()) / w * (max - min);
        // Rounds to a whole number whatever the range, so touches snap to integer steps; on the
        // track above, x = 138.6 gives 0.6, which rounds to 1.
        return clamp(Math.round(v));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the thumb's diameter plus the vertical padding, while width follows the
        // parent's measure spec.
        int h = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        paint.setColor(lineColor);
        canvas.drawRect(left(), cy - lineHeight / 2, right(), cy + lineHeight / 2, paint);
        // 0 is clamped first, so when the range excludes 0 the highlight starts at the nearer end;
        // for a range of 10..20 it starts at 10.
        float zeroX = valueToX(clamp(0));
        float thumbX = valueToX(progress);
        paint.setColor(progressColor);
        // Taking min and max of the two x positions lets the highlight grow leftward for values
        // below 0.
        canvas.drawRect(Math.min(zeroX, thumbX), cy - lineHeight / 2, Math.max(zeroX, thumbX), cy + lineHeight / 2, paint);
        canvas.drawCircle(zeroX, cy, lineHeight * 1.5f, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops parents such as scrolling containers from taking over the drag once it
                    // has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Down, move and up all update the value, so a single tap jumps the thumb to where
                // it lands.
                double v = xToValue(event.getX());
                // Because of the rounding, moves that stay within one step change nothing and send
                // no callback.
                if (v != progress) {
                    progress = v;
                    invalidate();
                    if (listener != null) {
                        listener.onOnSeekBarValueChange(this, progress);
                    }
                }
                // Returning true on down is what makes the later move and up events come to this
                // view.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
