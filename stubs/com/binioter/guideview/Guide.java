/*
 * Stand-in for GuideView's Guide (com.binioter.guideview), a library the Maven registry does not
 * serve. Written from the project's callers: show(activity) lays a mask over the activity's
 * content with a rounded hole around the target view and each component's view placed beside the
 * target (anchor, fit position, offsets); a touch dismisses it and tells the listener.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {

    private final GuideBuilder builder;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (mask != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mask = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            view.setTag(component);
            mask.addView(view, new FrameLayout.LayoutParams(component.getWidth(), component.getHeight()));
        }
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onVisibilityChangedListener != null) {
            builder.onVisibilityChangedListener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
        }
        mask = null;
        if (builder.onVisibilityChangedListener != null) {
            builder.onVisibilityChangedListener.onDismiss();
        }
    }

    public boolean isShowing() {
        return mask != null;
    }

    private class MaskView extends FrameLayout {
        private final Paint maskPaint = new Paint();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            maskPaint.setColor(0xFF000000);
            maskPaint.setAlpha(builder.alpha);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        private void computeTarget() {
            target.setEmpty();
            View t = builder.targetView;
            if (t == null) {
                return;
            }
            int[] mine = new int[2];
            int[] loc = new int[2];
            getLocationInWindow(mine);
            t.getLocationInWindow(loc);
            float l = loc[0] - mine[0];
            float top = loc[1] - mine[1];
            target.set(l - builder.padding, top - builder.padding,
                    l + t.getWidth() + builder.padding, top + t.getHeight() + builder.padding);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            computeTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x;
                int y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = (int) target.left - w;
                        y = fit(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        y = (int) target.top - h;
                        x = fit(c.getFitPosition(), target.left, target.right, w);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = (int) target.right;
                        y = fit(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_OVER:
                        x = fit(c.getFitPosition(), target.left, target.right, w);
                        y = fit(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_BOTTOM:
                    default:
                        y = (int) target.bottom;
                        x = fit(c.getFitPosition(), target.left, target.right, w);
                        break;
                }
                x += c.getXOffset();
                y += c.getYOffset();
                child.layout(x, y, x + w, y + h);
            }
        }

        private int fit(int fit, float start, float end, int size) {
            if (fit == Component.FIT_START) {
                return (int) start;
            }
            if (fit == Component.FIT_END) {
                return (int) end - size;
            }
            return (int) ((start + end) / 2 - size / 2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            computeTarget();
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            if (!target.isEmpty()) {
                canvas.drawRoundRect(target, builder.corner, builder.corner, clearPaint);
            }
            canvas.restoreToCount(layer);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (builder.outsideTouchable || target.contains(event.getX(), event.getY()))) {
                dismiss();
            }
            return true;
        }
    }
}
