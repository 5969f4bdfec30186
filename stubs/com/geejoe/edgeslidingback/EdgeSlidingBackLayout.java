/*
 * Stand-in for EdgeSlidingBack's EdgeSlidingBackLayout (com.geejoe.edgeslidingback), a library the
 * Maven registry does not serve. Written from the project's callers (ISlidingBackListener
 * .slidingback) and the activity base that hosts it: a layout that wraps an activity's content;
 * a drag that starts at its left edge slides the content right, and a drag past a third of the
 * width (or a fast one) slides it out, calls the listener and finishes the activity.
 */
package com.geejoe.edgeslidingback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EdgeSlidingBackLayout extends FrameLayout {

    /** Told when a slide has carried the page out, before the activity finishes. */
    public interface ISlidingBackListener {
        void slidingback();
    }

    private ISlidingBackListener listener;
    private Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private final int minFlingVelocity;
    private boolean enabled = true;
    private boolean edgeDown;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public EdgeSlidingBackLayout(Context context) {
        this(context, null);
    }

    public EdgeSlidingBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        edgeSize = (int) (24 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = (int) (800 * density);
    }

    /**
     * Moves the activity's whole window content (the decor view's child) into this layout, so a
     * slide moves the whole page; the activity is finished when a slide completes.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0 || decor.getChildAt(0) == this) {
            return;
        }
        View decorChild = decor.getChildAt(0);
        ViewGroup.LayoutParams lp = decorChild.getLayoutParams();
        decor.removeView(decorChild);
        addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, lp);
    }

    public void setSlidingBackListener(ISlidingBackListener listener) {
        this.listener = listener;
    }

    public ISlidingBackListener getSlidingBackListener() {
        return listener;
    }

    public void setSlidingEnable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                edgeDown = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown) {
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy) {
                        dragging = true;
                        startTracking(ev);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled || getChildCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            edgeDown = downX <= edgeSize;
            return edgeDown;
        }
        if (!edgeDown) {
            return false;
        }
        startTracking(ev);
        View page = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                page.setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                boolean out = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (page.getTranslationX() > getWidth() / 3f || velocity > minFlingVelocity);
                settle(page, out);
                dragging = false;
                edgeDown = false;
                return true;
            default:
                return true;
        }
    }

    private void startTracking(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void settle(final View page, final boolean out) {
        ValueAnimator animator = ValueAnimator.ofFloat(page.getTranslationX(), out ? getWidth() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                page.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        if (out) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    slidOut();
                }
            });
        }
        animator.start();
    }

    private void slidOut() {
        if (listener != null) {
            listener.slidingback();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
