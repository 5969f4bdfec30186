/*
 * Stand-in for WheelPicker's WheelView (com.zyyoona7.wheel), a library the Maven registry does not
 * serve. Written from the project's callers: a vertical wheel of items (their String.valueOf) that
 * scrolls and flings by touch, snaps to the item in the middle, optionally wraps around (cyclic),
 * and tells its OnItemSelectedListener when a scroll settles on another item. Setting the
 * selection in code does not call the listener.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private List<T> data = new ArrayList<>();
    private boolean cyclic;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float itemHeight;
    private final OverScroller scroller;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private float scrollY;
    private float lastTouchY;
    private int notifiedPosition;
    private int selectedTextColor = 0xFF222222;
    private int normalTextColor = 0xFFAAAAAA;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFE0E0E0);
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        itemHeight = textSize * 2.4f;
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        scroller.forceFinished(true);
        int pos = Math.max(0, Math.min(getSelectedItemPosition(), this.data.size() - 1));
        scrollY = pos * itemHeight;
        notifiedPosition = pos;
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.onItemSelectedListener = listener;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        this.normalTextColor = color;
        invalidate();
    }

    public int getSelectedItemPosition() {
        int n = data.size();
        if (n == 0) {
            return 0;
        }
        int pos = Math.round(scrollY / itemHeight);
        return cyclic ? ((pos % n) + n) % n : Math.max(0, Math.min(pos, n - 1));
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(getSelectedItemPosition());
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        int pos = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        scrollY = pos * itemHeight;
        notifiedPosition = pos;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (T item : data) {
            maxText = Math.max(maxText, textPaint.measureText(String.valueOf(item)));
        }
        int w = (int) (maxText + itemHeight) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        if (n == 0) {
            return;
        }
        int first = (int) Math.floor(scrollY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        float baseline = (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int k = first; k <= last; k++) {
            int index = k;
            if (cyclic) {
                index = ((k % n) + n) % n;
            } else if (k < 0 || k >= n) {
                continue;
            }
            float y = centerY + k * itemHeight - scrollY;
            float distance = Math.abs(y - centerY) / itemHeight;
            boolean selected = distance < 0.5f;
            textPaint.setColor(selected ? selectedTextColor : normalTextColor);
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (VISIBLE_ITEMS / 2f + 1))));
            canvas.drawText(String.valueOf(data.get(index)), centerX, y - baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollY += lastTouchY - event.getY();
                lastTouchY = event.getY();
                clampScroll();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFling) {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((data.size() - 1) * itemHeight);
                    scroller.fling(0, (int) scrollY, 0, (int) -velocity, 0, 0, min, max);
                    // End the fling on an item.
                    scroller.setFinalY((int) (Math.round(scroller.getFinalY() / itemHeight) * itemHeight));
                } else {
                    snap();
                }
                invalidate();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void clampScroll() {
        if (!cyclic) {
            scrollY = Math.max(0, Math.min(scrollY, (data.size() - 1) * itemHeight));
        }
    }

    private void snap() {
        float target = Math.round(scrollY / itemHeight) * itemHeight;
        if (target != scrollY) {
            scroller.startScroll(0, (int) scrollY, 0, (int) (target - scrollY), 200);
        } else {
            settled();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            clampScroll();
            if (scroller.isFinished()) {
                scrollY = Math.round(scrollY / itemHeight) * itemHeight;
                settled();
            }
            invalidate();
        }
    }

    private void settled() {
        if (cyclic) {
            // Keep the offset within one turn so it never grows without bound.
            scrollY = getSelectedItemPosition() * itemHeight;
        }
        int pos = getSelectedItemPosition();
        if (pos != notifiedPosition) {
            notifiedPosition = pos;
            onItemSelected(pos);
        }
    }

    /** Called when a scroll settles on another item; subclasses may react before the listener. */
    protected void onItemSelected(int position) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
    }
}
