/*
 * Stand-in for ShadowHelper (cn.davidsu.library), a library the Maven registry does not serve.
 * Written from the project's callers: setShadowBgForView gives the view a rounded background of
 * the configured colour with a blurred shadow around it, drawn by a Drawable.
 */
package cn.davidsu.library;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowHelper {

    public static void setShadowBgForView(View view, ShadowConfig.Builder config) {
        // The shadow layer of a Paint is drawn only in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(config));
        int pad = config.shadowRadius;
        view.setPadding(view.getPaddingLeft() + pad, view.getPaddingTop() + pad,
                view.getPaddingRight() + pad, view.getPaddingBottom() + pad);
    }

    static class ShadowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ShadowConfig.Builder config;
        private final RectF rect = new RectF();

        ShadowDrawable(ShadowConfig.Builder config) {
            this.config = config;
            paint.setColor(config.color);
            paint.setShadowLayer(config.shadowRadius, 0, 0, config.shadowColor);
        }

        @Override
        public void draw(Canvas canvas) {
            int inset = config.shadowRadius;
            rect.set(getBounds().left + inset, getBounds().top + inset,
                    getBounds().right - inset, getBounds().bottom - inset);
            float r = Math.min(config.radius, Math.min(rect.width(), rect.height()) / 2f);
            canvas.drawRoundRect(rect, r, r, paint);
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
