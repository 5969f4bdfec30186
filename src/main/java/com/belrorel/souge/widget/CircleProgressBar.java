/*
 * Ring progress view in which the background ring and the progress arc share one oval. The oval
 * fits the smaller of the padded width and height, inset by half the stroke so the stroke stays
 * inside the view. The synchronized setters clamp progress into 0..max and call postInvalidate,
 * which may be called off the UI thread. onDraw then reads the current state through
 * getSweepAngle.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belrorel.souge.R;

/**
 * 圆环进度条：灰色底环上从 12 点方向顺时针画出 progress/max 的弧。
 * 进度被限制在 0..max 之间，超出的值按边界画。
 */
public class CircleProgressBar extends View {

    private int max = 100;
    private int progress;
    private float strokeWidth;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        int bgColor = Color.parseColor("#E5E5E5");
        int fgColor = Color.parseColor("#DF3031");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            bgColor = a.getColor(R.styleable.CircleProgressBar_cpb_backgroundColor, bgColor);
            fgColor = a.getColor(R.styleable.CircleProgressBar_cpb_progressColor, fgColor);
            strokeWidth = a.getDimension(R.styleable.CircleProgressBar_cpb_strokeWidth, strokeWidth);
            // A max from XML is raised to at least 1, and setMax ignores values of 0 or below, so
            // getSweepAngle never divides by zero.
            max = Math.max(1, a.getInt(R.styleable.CircleProgressBar_cpb_max, max));
            a.recycle();
        }
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc gets round caps, so its ends show as rounded over the plain
        // background ring.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(fgColor);
    }

    public synchronized void setProgress(int progress) {
        // With max 100, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setMax(int max) {
        // A max of 0 or below is ignored; lowering max pulls progress down so it stays within
        // 0..max.
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            postInvalidate();
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /** 当前进度对应的弧度（度），0..360。 */
    public float getSweepAngle() {
        // Float division, so 25 of 100 gives 90 degrees and 100 of 100 gives a full 360.
        return 360f * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Strokes are centered on the path, so half the stroke comes off the radius; a 100px
        // square with a 4px stroke gives r = 48.
        float r = size / 2f - strokeWidth / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // A start of -90 degrees is the 12 o'clock position, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, getSweepAngle(), false, progressPaint);
    }
}
