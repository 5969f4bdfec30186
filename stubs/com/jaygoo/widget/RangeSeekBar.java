/*
 * Stand-in for RangeSeekBar (com.jaygoo.widget), a library the Maven registry does not serve.
 * Written from the project's callers: a bar with one thumb (mode single) or two (mode range) over
 * a value range, dragged by touch; the listener hears start, every change (isFromUser true for
 * drags, false for setProgress) and stop. In range mode the left thumb never passes the right.
 * Layout attributes (app namespace, declared in res/values/uib_attrs.xml): rsb_mode
 * (single|range, default range), rsb_min, rsb_max.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * A drawn track with one or two thumbs whose values live in the two owned SeekBar objects and
 * change through setProgress or by dragging. The track color, progress color, thumb size and line
 * width are fixed here, unlike the library's view, which takes them from its layout attributes.
 */
public class RangeSeekBar extends View {

    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int SEEKBAR_MODE_RANGE = 2;

    private final SeekBar leftSeekBar;
    private final SeekBar rightSeekBar;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int seekBarMode = SEEKBAR_MODE_RANGE;
    private float minProgress = 0;
    private float maxProgress = 100;
    private float minInterval = 0;
    private DecimalFormat indicatorFormat = new DecimalFormat("0");
    private OnRangeChangedListener listener;
    private SeekBar touching;
    private final int thumbSize;
    private final int progressColor = 0xFFDF3031;
    private final int defaultColor = 0xFFD7D7D7;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbSize = Utils.dp2px(context, 26);
        leftSeekBar = new SeekBar(this);
        rightSeekBar = new SeekBar(this);
        readAttributes(context, attrs);
        leftSeekBar.value = minProgress;
        rightSeekBar.value = maxProgress;
    }

    /** Reads rsb_mode, rsb_min and rsb_max by name, so no library R class is needed. */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String pkg = context.getPackageName();
        int mode = context.getResources().getIdentifier("rsb_mode", "attr", pkg);
        int min = context.getResources().getIdentifier("rsb_min", "attr", pkg);
        int max = context.getResources().getIdentifier("rsb_max", "attr", pkg);
        if (mode == 0 || min == 0 || max == 0) {
            return;
        }
        int[] ids = {mode, min, max};
        java.util.Arrays.sort(ids);
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        seekBarMode = a.getInt(java.util.Arrays.binarySearch(ids, mode), SEEKBAR_MODE_RANGE);
        minProgress = a.getFloat(java.util.Arrays.binarySearch(ids, min), minProgress);
        maxProgress = a.getFloat(java.util.Arrays.binarySearch(ids, max), maxProgress);
        a.recycle();
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setSeekBarMode(int mode) {
        this.seekBarMode = mode;
        invalidate();
    }

    public int getSeekBarMode() {
        return seekBarMode;
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        this.indicatorFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        setRange(min, max, minInterval);
    }

    public void setRange(float min, float max, float minInterval) {
        if (max <= min) {
            throw new IllegalArgumentException("setRange() max must be greater than min ! #max:" + max + " #min:" + min);
        }
        this.minProgress = min;
        this.maxProgress = max;
        this.minInterval = Math.max(0, minInterval);
        setProgress(leftSeekBar.value, rightSeekBar.value);
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setProgress(float value) {
        setProgress(value, maxProgress);
    }

    public void setProgress(float leftValue, float rightValue) {
        float left = clamp(Math.min(leftValue, rightValue));
        float right = clamp(Math.max(leftValue, rightValue));
        if (seekBarMode == SEEKBAR_MODE_RANGE && right - left < minInterval) {
            right = Math.min(maxProgress, left + minInterval);
            left = right - minInterval;
        }
        leftSeekBar.value = left;
        rightSeekBar.value = right;
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
        invalidate();
    }

    /** [left, right]; in single mode only the first counts. */
    public float[] getProgress() {
        return new float[]{leftSeekBar.value, rightSeekBar.value};
    }

    private float clamp(float v) {
        return Math.max(minProgress, Math.min(maxProgress, v));
    }

    private float lineLeft() {
        return getPaddingLeft() + thumbSize / 2f;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - thumbSize / 2f;
    }

    private float xOf(float value) {
        return lineLeft() + (value - minProgress) / (maxProgress - minProgress) * (lineRight() - lineLeft());
    }

    private float valueOf(float x) {
        float ratio = (x - lineLeft()) / Math.max(1f, lineRight() - lineLeft());
        return clamp(minProgress + ratio * (maxProgress - minProgress));
    }

    private float lineY() {
        return getHeight() - getPaddingBottom() - thumbSize / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = Math.max(leftSeekBar.getIndicatorTextSize(), rightSeekBar.getIndicatorTextSize());
        int wanted = thumbSize + (int) (textHeight * 1.5f) + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = lineY();
        linePaint.setStrokeWidth(Utils.dp2px(getContext(), 2));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(defaultColor);
        canvas.drawLine(lineLeft(), y, lineRight(), y, linePaint);
        linePaint.setColor(progressColor);
        if (seekBarMode == SEEKBAR_MODE_SINGLE) {
            canvas.drawLine(lineLeft(), y, xOf(leftSeekBar.value), y, linePaint);
            leftSeekBar.draw(canvas, xOf(leftSeekBar.value), y, thumbSize, indicatorFormat.format(leftSeekBar.value));
        } else {
            canvas.drawLine(xOf(leftSeekBar.value), y, xOf(rightSeekBar.value), y, linePaint);
            leftSeekBar.draw(canvas, xOf(leftSeekBar.value), y, thumbSize, indicatorFormat.format(leftSeekBar.value));
            rightSeekBar.draw(canvas, xOf(rightSeekBar.value), y, thumbSize, indicatorFormat.format(rightSeekBar.value));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = pick(x);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touching == leftSeekBar);
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching != null) {
                    moveTo(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != null) {
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, touching == leftSeekBar);
                    }
                    touching = null;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    /** The thumb nearest to x; when both sit together, the one on the side of the touch. */
    private SeekBar pick(float x) {
        if (seekBarMode == SEEKBAR_MODE_SINGLE) {
            return leftSeekBar;
        }
        float dl = Math.abs(x - xOf(leftSeekBar.value));
        float dr = Math.abs(x - xOf(rightSeekBar.value));
        if (dl == dr) {
            return x < xOf(leftSeekBar.value) ? leftSeekBar : rightSeekBar;
        }
        return dl < dr ? leftSeekBar : rightSeekBar;
    }

    private void moveTo(float x) {
        float v = valueOf(x);
        if (seekBarMode == SEEKBAR_MODE_RANGE) {
            if (touching == leftSeekBar) {
                v = Math.min(v, rightSeekBar.value - minInterval);
            } else {
                v = Math.max(v, leftSeekBar.value + minInterval);
            }
        }
        touching.value = clamp(v);
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, true);
        }
        invalidate();
    }
}
