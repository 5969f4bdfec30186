/*
 * Square focus frame driven by camera callbacks. focus shows it in white and shrinks it from 1.3
 * to 1 over 300 ms. focusSuccess and focusFail recolor it only while a focus is pending, then
 * schedule focusCancel after HIDE_DELAY. focusCancel stops the animation, resets the scale and
 * hides the frame. The state field picks the stroke color in onDraw, and the frame's position and
 * size come from the view's layout.
 */
package com.belrorel.souge.widget.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 手动对焦框：focus() 显示白框并做一次收缩动画，focusSuccess()/focusFail() 变为绿/红色并稍后隐藏，
 * focusCancel() 立即隐藏。
 */
public class FocusIndicator extends View {

    public static final int STATE_IDLE = 0;
    public static final int STATE_FOCUSING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /**
     * Milliseconds between a result and the automatic hide.
     */
    private static final long HIDE_DELAY = 800;

    private int state = STATE_IDLE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Posted through the view, so each new focus or cancel removes it first; a stale hide then
     * cannot hide a newer frame.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            focusCancel();
        }
    };

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        // Hidden until the first focus call.
        setVisibility(INVISIBLE);
    }

    public int getState() {
        return state;
    }

    public void focus() {
        // Cancels a hide still pending from an earlier result so it cannot hide this new attempt.
        removeCallbacks(hideRunnable);
        state = STATE_FOCUSING;
        setVisibility(VISIBLE);
        // Starts 30% larger and animates down to normal size.
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        invalidate();
    }

    public void focusSuccess() {
        finish(STATE_SUCCESS);
    }

    public void focusFail() {
        finish(STATE_FAIL);
    }

    private void finish(int newState) {
        // A result that arrives when no focus is pending, such as after a cancel or a second
        // result, is ignored.
        if (state != STATE_FOCUSING) {
            return;
        }
        state = newState;
        invalidate();
        // Keeps at most one hide pending.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void focusCancel() {
        removeCallbacks(hideRunnable);
        // Stops a running shrink so it cannot change the scale after this reset.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        state = STATE_IDLE;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case STATE_SUCCESS:
                paint.setColor(Color.parseColor("#4CD964"));
                break;
            case STATE_FAIL:
                paint.setColor(Color.parseColor("#FF3B30"));
                break;
            default:
                paint.setColor(Color.WHITE);
                break;
        }
        // Inset by half the stroke width so the whole line fits inside the view; a stroke centred
        // on the edge would be half clipped.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
