/*
 * A self-drawn switch: a rounded track coloured by state, with a white thumb at the left when off
 * and at the right when on. Clicks run toggle, which respects isEnabled. After construction,
 * setChecked is the one place that changes the state, redraws and notifies the listener. An
 * outside click listener is wrapped so it runs after the toggle instead of replacing it.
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
import android.widget.Checkable;

import com.belrorel.souge.R;

/**
 * 开关按钮：点击切换开/关（不可用时不响应），状态改变时回调 OnCheckedChangeListener。
 * setChecked 设成相同状态时不回调。
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private boolean checked;
    /**
     * True while the listener runs, so a setChecked call made from inside the callback updates the
     * state without a nested callback.
     */
    private boolean broadcasting;
    private OnCheckedChangeListener onCheckedChangeListener;
    private int checkedColor = Color.parseColor("#DF3031");
    private int uncheckedColor = Color.parseColor("#DDDDDD");
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
            // The XML initial state is assigned directly, so no listener is called for it.
            checked = a.getBoolean(R.styleable.SwitchButton_sb_checked, false);
            checkedColor = a.getColor(R.styleable.SwitchButton_sb_checked_color, checkedColor);
            uncheckedColor = a.getColor(R.styleable.SwitchButton_sb_uncheck_color, uncheckedColor);
            a.recycle();
        }
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
        // Installs the default toggle; a later setOnClickListener replaces it with a wrapper that
        // also toggles.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // 点击固定用于切换状态，外部的点击监听器改为在切换之后收到
        final OnClickListener external = l;
        // Even when null is passed, the installed listener still toggles.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                if (external != null) {
                    external.onClick(v);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // When the state is unchanged there is no redraw and no callback.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        // A re-entrant call from the listener keeps and draws the new state but does not report it
        // again.
        if (broadcasting) {
            return;
        }
        broadcasting = true;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
        broadcasting = false;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        if (isEnabled()) {
            setChecked(!checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Redraws because the track alpha depends on the enabled state.
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default content size of 48×28dp plus padding, subject to the parent's constraints.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float r = track.height() / 2f;
        trackPaint.setColor(checked ? checkedColor : uncheckedColor);
        // A disabled switch draws its track at about half opacity.
        trackPaint.setAlpha(isEnabled() ? 255 : 120);
        canvas.drawRoundRect(track, r, r, trackPaint);
        // The thumb inset is r/8 but at least 2px; for example, r = 42px gives a 5.25px inset and
        // a 36.75px thumb radius.
        float thumbR = r - Math.max(2f, r / 8f);
        // The thumb centre sits one radius in from the end, so the thumb lies inside the rounded
        // cap.
        float cx = checked ? track.right - r : track.left + r;
        canvas.drawCircle(cx, track.centerY(), thumbR, thumbPaint);
    }
}
