/*
 * Draws a horizontal bar in three parts from left to right inside the padding: a reached segment,
 * the percentage text, and an unreached segment. The constructor and setters keep max at least 1
 * and progress within 0..max, so getProgressText and onDraw never divide by zero. onMeasure sizes
 * the height from the text and the bar, and onDraw moves the text along with the end of the
 * reached segment.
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
import com.belrorel.souge.widget.listener.OnProgressBarListener;

/**
 * 带百分比数字的水平进度条：已完成段 + "NN%" + 未完成段。
 * 进度被限制在 0..max 之间；百分比按 progress*100/max 向下取整。
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress;
    private int reachedColor = Color.parseColor("#DF3031");
    private int unreachedColor = Color.parseColor("#CCCCCC");
    private int textColor = Color.parseColor("#DF3031");
    private float barHeight;
    private float textSize;
    private float textOffset;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnProgressBarListener listener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(2);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        textOffset = dp(3);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);
            reachedColor = a.getColor(R.styleable.NumberProgressBar_npb_reachedColor, reachedColor);
            unreachedColor = a.getColor(R.styleable.NumberProgressBar_npb_unreachedColor, unreachedColor);
            textColor = a.getColor(R.styleable.NumberProgressBar_npb_textColor, textColor);
            textSize = a.getDimension(R.styleable.NumberProgressBar_npb_textSize, textSize);
            barHeight = a.getDimension(R.styleable.NumberProgressBar_npb_barHeight, barHeight);
            // A max below 1 from XML is raised to 1, and the initial progress is clamped into
            // 0..max once max is known.
            max = Math.max(1, a.getInt(R.styleable.NumberProgressBar_npb_max, max));
            progress = Math.max(0, Math.min(a.getInt(R.styleable.NumberProgressBar_npb_progress, 0), max));
            a.recycle();
        }
        reachedPaint.setColor(reachedColor);
        unreachedPaint.setColor(unreachedColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public int getMax() {
        return max;
    }

    /**
     * Non-positive values are ignored; lowering max below the current progress pulls progress down
     * to it.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // The listener gets the clamped value on every call, even when it is unchanged;
        // postInvalidate allows calling from a non-UI thread.
        this.progress = Math.max(0, Math.min(progress, max));
        if (listener != null) {
            listener.onProgressChange(this.progress, max);
        }
        postInvalidate();
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    /** 显示的文字，如 "37%"。 */
    public String getProgressText() {
        // Widened to long so progress*100 cannot overflow; integer division rounds down, e.g. 2 of
        // 3 gives 66%.
        return (int) ((long) progress * 100 / max) + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one and a half lines of text or the bar, whichever is taller; width uses the
        // view's defaults.
        int wanted = (int) Math.max(textSize * 1.5f, barHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgressText();
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        // Bar length left after reserving the text and a gap on each side. For example, 300px of
        // content, 30px of text and a 9px offset leave 252px, so progress 50 of 100 ends the
        // reached part 126px from the left.
        float total = right - left - textWidth - textOffset * 2;
        float reachedEnd = left + Math.max(0, total) * progress / max;
        // At progress 0 no reached segment is drawn, and the text starts at the left edge without
        // a gap.
        if (reachedEnd > left) {
            rect.set(left, cy - barHeight / 2, reachedEnd, cy + barHeight / 2);
            canvas.drawRect(rect, reachedPaint);
        }
        float textStart = reachedEnd + (progress > 0 ? textOffset : 0);
        // ascent is negative, so this puts the vertical middle of the text on the bar's centre
        // line.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, baseline, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // Skipped when the text reaches the right edge, as at 100%, where unreachedStart lands
        // exactly on right.
        if (unreachedStart < right) {
            rect.set(unreachedStart, cy - barHeight / 2, right, cy + barHeight / 2);
            canvas.drawRect(rect, unreachedPaint);
        }
    }
}
