/*
 * Draws a full background ring and, on top of it, the progress clockwise from twelve o'clock,
 * either as an arc on the ring (STROKE) or as a wedge inside it (FILL). Style, colours, ring width
 * and max come from XML attributes, and style, colours and width are fixed after construction. max
 * and progress use synchronized accessors and redraws go through postInvalidate, so setProgress
 * can be called from worker threads.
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
 * 环形进度：STROKE 模式在底环上画弧线，FILL 模式画扇形（上传、下载时盖在缩略图上）。
 * 进度被限制在 0..max 之间。
 */
public class StrokeOrFillRingProgressBar extends View {

    public static final int STROKE = 0;
    public static final int FILL = 1;

    private int max = 100;
    private int progress;
    private int style = STROKE;
    private float ringWidth;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public StrokeOrFillRingProgressBar(Context context) {
        this(context, null);
    }

    public StrokeOrFillRingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeOrFillRingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        int ringColor = Color.parseColor("#66FFFFFF");
        int progressColor = Color.parseColor("#DF3031");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeOrFillRingProgressBar);
            ringColor = a.getColor(R.styleable.StrokeOrFillRingProgressBar_ringColor, ringColor);
            progressColor = a.getColor(R.styleable.StrokeOrFillRingProgressBar_ringProgressColor, progressColor);
            ringWidth = a.getDimension(R.styleable.StrokeOrFillRingProgressBar_ringWidth, ringWidth);
            // Any value other than FILL is treated as STROKE, both in the paint setup and in
            // onDraw.
            style = a.getInt(R.styleable.StrokeOrFillRingProgressBar_ringStyle, STROKE);
            // A max below 1 becomes 1, so getSweepAngle never divides by zero.
            max = Math.max(1, a.getInt(R.styleable.StrokeOrFillRingProgressBar_ringMax, max));
            a.recycle();
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStyle(style == FILL ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    /**
     * Ignores non-positive values and pulls progress down to a lowered max.
     */
    public synchronized void setMax(int max) {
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

    public synchronized void setProgress(int progress) {
        // Clamped, so the angle stays within 0..360°.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getSweepAngle() {
        // For example, progress 25 of 100 gives 90°.
        return 360f * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The stroke is centred on the radius, so subtracting half its width keeps the ring inside
        // the content area.
        float r = Math.min(w, h) / 2f - ringWidth / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (style == FILL) {
            // The ring's inner edge is at r - ringWidth/2, so a wedge of radius r - ringWidth
            // leaves a gap of half the ring width inside the ring.
            float inner = r - ringWidth;
            RectF fill = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
            canvas.drawArc(fill, -90, getSweepAngle(), true, progressPaint);
        } else {
            canvas.drawArc(oval, -90, getSweepAngle(), false, progressPaint);
        }
    }
}
