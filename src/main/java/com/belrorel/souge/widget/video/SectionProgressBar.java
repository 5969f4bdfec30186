/*
 * Draws a segmented recording bar scaled to totalTime: the background, progress up to
 * getCurrentTime, an optional minimum-length mark at firstPointTime, and a separator ending at
 * each break point. Break points are cumulative times in ms, stored in call order.
 * setCurrentState(START) records the uptime, and onDraw keeps requesting frames until the bar is
 * full, so live progress needs no timer from the caller. Callers add a break point when a segment
 * ends and remove the last one to undo it.
 */
package com.belrorel.souge.widget.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedList;

/**
 * 分段录制进度条。断点（各段结束时的累计时长，毫秒）之间画进度，断点处画白色分隔；
 * firstPointTime 处画一条最短时长标记。START 状态下从最后一个断点起按流逝时间延长进度。
 */
public class SectionProgressBar extends View {

    public enum State {
        START, PAUSE
    }

    /**
     * Cumulative end times in ms; getLast is read as the recorded total, so the values are
     * expected to be ascending.
     */
    private final LinkedList<Long> breakPoints = new LinkedList<>();
    /**
     * Starts at 1 so the pixelsPerMs division never divides by zero.
     */
    private long totalTime = 1;
    private long firstPointTime;
    private State currentState = State.PAUSE;
    /**
     * Uptime at the last switch to START, which is the origin for live progress.
     */
    private long startUptime;
    private float pixelsPerMs;
    private final Paint progressPaint = new Paint();
    private final Paint breakPaint = new Paint();
    private final Paint firstPaint = new Paint();
    private final Paint bgPaint = new Paint();
    private float breakWidth;

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setColor(Color.parseColor("#FFCF00"));
        breakPaint.setColor(Color.WHITE);
        firstPaint.setColor(Color.parseColor("#DF3031"));
        bgPaint.setColor(Color.parseColor("#33000000"));
        breakWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setTotalTime(Context context, long totalTimeMs) {
        // Values below 1 become 1, which keeps the divisor in onDraw positive.
        totalTime = Math.max(1, totalTimeMs);
        invalidate();
    }

    public void setFirstPointTime(long timeMs) {
        firstPointTime = timeMs;
        invalidate();
    }

    public void addBreakPointTime(long timeMs) {
        // Clamped so that a separator never lands past the end of the bar.
        breakPoints.add(Math.min(timeMs, totalTime));
        invalidate();
    }

    public void removeLastBreakPoint() {
        if (!breakPoints.isEmpty()) {
            // With no break points, an undo only redraws.
            breakPoints.removeLast();
        }
        invalidate();
    }

    public int getBreakPointCount() {
        return breakPoints.size();
    }

    public void setCurrentState(State state) {
        currentState = state;
        if (state == State.START) {
            // Counting resumes from now; paused time is not added, because live progress restarts
            // from the last break point.
            startUptime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    public State getCurrentState() {
        return currentState;
    }

    /** 当前画到的时长：最后断点，录制中再加上本段已流逝的时间，不超过总时长。 */
    public long getCurrentTime() {
        long last = breakPoints.isEmpty() ? 0 : breakPoints.getLast();
        if (currentState == State.START) {
            // Example: a last break point of 4000 and 1500 ms since START give 5500, then capped
            // by totalTime.
            last += SystemClock.uptimeMillis() - startUptime;
        }
        return Math.min(last, totalTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Example: 600 px over 15000 ms gives 0.04 px per ms, so 5500 ms fills 220 px.
        pixelsPerMs = w / (float) totalTime;
        canvas.drawRect(0, 0, w, h, bgPaint);
        canvas.drawRect(0, 0, getCurrentTime() * pixelsPerMs, h, progressPaint);
        // The mark is drawn only strictly inside the range, extending to the right of its time.
        if (firstPointTime > 0 && firstPointTime < totalTime) {
            float x = firstPointTime * pixelsPerMs;
            canvas.drawRect(x, 0, x + breakWidth, h, firstPaint);
        }
        for (long p : breakPoints) {
            float x = p * pixelsPerMs;
            // Each separator is drawn to the left of its time, so it ends exactly where its
            // segment ends.
            canvas.drawRect(x - breakWidth, 0, x, h, breakPaint);
        }
        if (currentState == State.START && getCurrentTime() < totalTime) {
            // Asks for the next frame only while recording and not full, so redrawing stops once
            // the bar fills or recording pauses.
            postInvalidateOnAnimation();
        }
    }
}
