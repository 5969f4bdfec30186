/*
 * Stand-in for it.sephiroth.android.library.tooltip (android-target-tooltip), a library the Maven
 * registry does not serve. Written from the project's callers: Tooltip.make(context, builder)
 * .show() shows the builder's text in a bubble next to the anchor view (a PopupWindow), closed by
 * a touch as the close policy says or after its duration. The style given by withStyleId may set
 * android:textColor, android:textSize and android:colorBackground (the bubble colour).
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

public final class Tooltip {

    private Tooltip() {
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    /** When a touch closes the tooltip, and whether that touch is consumed. */
    public static final class ClosePolicy {
        public static final ClosePolicy NONE = new ClosePolicy(false, false, false);
        public static final ClosePolicy TOUCH_INSIDE_CONSUME = new ClosePolicy(true, false, true);
        public static final ClosePolicy TOUCH_INSIDE_NO_CONSUME = new ClosePolicy(true, false, false);
        public static final ClosePolicy TOUCH_OUTSIDE_CONSUME = new ClosePolicy(false, true, true);
        public static final ClosePolicy TOUCH_OUTSIDE_NO_CONSUME = new ClosePolicy(false, true, false);
        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy(true, true, true);
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(true, true, false);

        final boolean inside;
        final boolean outside;
        final boolean consume;

        private ClosePolicy(boolean inside, boolean outside, boolean consume) {
            this.inside = inside;
            this.outside = outside;
            this.consume = consume;
        }
    }

    public interface Callback {
        void onTooltipClose(TooltipView tooltip, boolean fromUser, boolean containsTouch);

        void onTooltipShown(TooltipView tooltip);

        void onTooltipHidden(TooltipView tooltip);
    }

    public interface TooltipView {
        void show();

        void hide();

        boolean isShown();

        CharSequence getText();
    }

    public static final class Builder {
        View anchor;
        Gravity gravity = Gravity.TOP;
        ClosePolicy closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME;
        long showDuration;
        CharSequence text;
        boolean arrow = true;
        boolean overlay;
        int maxWidth;
        Callback callback;
        int styleId;

        public Builder() {
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /** duration: milliseconds until it hides by itself, 0 for never. */
        public Builder closePolicy(ClosePolicy policy, long duration) {
            this.closePolicy = policy;
            this.showDuration = duration;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /**
         * The overlay flag is stored but never read, so this stub draws nothing over the anchor,
         * unlike the library, which shows a pulsing overlay on the anchor when it is set.
         */
        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    private static final class PopupTooltip implements TooltipView {
        private final Builder builder;
        private final TextView textView;
        private final PopupWindow popup;
        private final BubbleDrawable bubble;
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                close(false, false);
            }
        };

        PopupTooltip(Context context, Builder builder) {
            this.builder = builder;
            float density = context.getResources().getDisplayMetrics().density;
            int textColor = 0xFFFFFFFF;
            float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
            int background = 0xE6333333;
            if (builder.styleId != 0) {
                int[] attrs = {android.R.attr.textColor, android.R.attr.textSize, android.R.attr.colorBackground};
                Arrays.sort(attrs);
                try {
                    TypedArray a = context.obtainStyledAttributes(builder.styleId, attrs);
                    textColor = a.getColor(Arrays.binarySearch(attrs, android.R.attr.textColor), textColor);
                    textSize = a.getDimension(Arrays.binarySearch(attrs, android.R.attr.textSize), textSize);
                    background = a.getColor(Arrays.binarySearch(attrs, android.R.attr.colorBackground), background);
                    a.recycle();
                } catch (RuntimeException ignored) {
                    // An unknown style keeps the defaults.
                }
            }
            int arrowSize = builder.arrow ? (int) (8 * density) : 0;
            bubble = new BubbleDrawable(background, 4 * density, arrowSize, builder.gravity);
            textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            int pad = (int) (8 * density);
            int padArrowTop = builder.gravity == Gravity.BOTTOM ? arrowSize : 0;
            int padArrowBottom = builder.gravity == Gravity.TOP ? arrowSize : 0;
            int padArrowLeft = builder.gravity == Gravity.RIGHT ? arrowSize : 0;
            int padArrowRight = builder.gravity == Gravity.LEFT ? arrowSize : 0;
            textView.setPadding(pad + padArrowLeft, pad + padArrowTop, pad + padArrowRight, pad + padArrowBottom);
            textView.setBackground(bubble);

            popup = new PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(builder.closePolicy.outside);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean inside = event.getAction() != MotionEvent.ACTION_OUTSIDE;
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if ((inside && PopupTooltip.this.builder.closePolicy.inside)
                                || (!inside && PopupTooltip.this.builder.closePolicy.outside)) {
                            close(true, inside);
                            return PopupTooltip.this.builder.closePolicy.consume;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public void show() {
            View anchor = builder.anchor;
            if (anchor == null || anchor.getWindowToken() == null) {
                return;
            }
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = textView.getMeasuredWidth();
            int h = textView.getMeasuredHeight();
            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            int x;
            int y;
            switch (builder.gravity) {
                case BOTTOM:
                    x = loc[0] + (anchor.getWidth() - w) / 2;
                    y = loc[1] + anchor.getHeight();
                    break;
                case LEFT:
                    x = loc[0] - w;
                    y = loc[1] + (anchor.getHeight() - h) / 2;
                    break;
                case RIGHT:
                    x = loc[0] + anchor.getWidth();
                    y = loc[1] + (anchor.getHeight() - h) / 2;
                    break;
                case CENTER:
                    x = loc[0] + (anchor.getWidth() - w) / 2;
                    y = loc[1] + (anchor.getHeight() - h) / 2;
                    break;
                case TOP:
                default:
                    x = loc[0] + (anchor.getWidth() - w) / 2;
                    y = loc[1] - h;
                    break;
            }
            popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
            if (builder.callback != null) {
                builder.callback.onTooltipShown(this);
            }
            if (builder.showDuration > 0) {
                textView.postDelayed(hideRunnable, builder.showDuration);
            }
        }

        private void close(boolean fromUser, boolean containsTouch) {
            if (!popup.isShowing()) {
                return;
            }
            if (builder.callback != null) {
                builder.callback.onTooltipClose(this, fromUser, containsTouch);
            }
            hide();
        }

        @Override
        public void hide() {
            textView.removeCallbacks(hideRunnable);
            if (popup.isShowing()) {
                popup.dismiss();
                if (builder.callback != null) {
                    builder.callback.onTooltipHidden(this);
                }
            }
        }

        @Override
        public boolean isShown() {
            return popup.isShowing();
        }

        @Override
        public CharSequence getText() {
            return builder.text;
        }
    }

    /** Rounded bubble with an arrow on the side that faces the anchor. */
    private static final class BubbleDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;
        private final int arrow;
        private final Gravity gravity;

        BubbleDrawable(int color, float radius, int arrow, Gravity gravity) {
            paint.setColor(color);
            this.radius = radius;
            this.arrow = arrow;
            this.gravity = gravity;
        }

        @Override
        public void draw(Canvas canvas) {
            RectF r = new RectF(getBounds());
            Path path = new Path();
            float cx = r.centerX();
            float cy = r.centerY();
            switch (gravity) {
                case TOP:
                    r.bottom -= arrow;
                    path.moveTo(cx - arrow, r.bottom);
                    path.lineTo(cx, r.bottom + arrow);
                    path.lineTo(cx + arrow, r.bottom);
                    break;
                case BOTTOM:
                    r.top += arrow;
                    path.moveTo(cx - arrow, r.top);
                    path.lineTo(cx, r.top - arrow);
                    path.lineTo(cx + arrow, r.top);
                    break;
                case LEFT:
                    r.right -= arrow;
                    path.moveTo(r.right, cy - arrow);
                    path.lineTo(r.right + arrow, cy);
                    path.lineTo(r.right, cy + arrow);
                    break;
                case RIGHT:
                    r.left += arrow;
                    path.moveTo(r.left, cy - arrow);
                    path.lineTo(r.left - arrow, cy);
                    path.lineTo(r.left, cy + arrow);
                    break;
                default:
                    break;
            }
            canvas.drawRoundRect(r, radius, radius, paint);
            if (arrow > 0) {
                path.close();
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
