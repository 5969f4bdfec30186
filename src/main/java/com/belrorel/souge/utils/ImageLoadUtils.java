/*
 * Loads a model (a URL or resource id, passed on untouched) into an ImageView through
 * GlideLoadUtils. The methods differ only in the RequestOptions they build: none, center crop plus
 * rounded corners, Glide's circle crop, or the private CircleBorder transformation. Sizes are
 * given in dp and turned into pixels with DisplayUtil before the options are built, which is why
 * the methods that convert return early on a null Context. CircleBorder derives equals, hashCode
 * and its disk cache key from its width and color, so Glide's caches keep results with different
 * border settings apart.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 常用的几种图片加载：原样、圆角、圆形、带描边的圆形。model 可为 url 或资源 id。
 */
public final class ImageLoadUtils {

    /**
     * loadImgRound 不给半径时的圆角（dp）
     */
    private static final int DEFAULT_RADIUS_DP = 4;

    private ImageLoadUtils() {
    }

    public static void loadImgNormal(Context context, Object model, ImageView imageView) {
        GlideLoadUtils.getInstance().glideLoad(context, model, imageView);
    }

    public static void loadImgRound(Context context, Object model, ImageView imageView) {
        // Uses the 4 dp default radius, so on a 3x density screen the corners become 12 px.
        loadImgRound(context, model, imageView, DEFAULT_RADIUS_DP);
    }

    /**
     * 居中裁剪后加 radiusDp 的圆角
     */
    public static void loadImgRound(Context context, Object model, ImageView imageView, int radiusDp) {
        // dip2px needs the Context for the screen density, so a null Context returns here and the
        // view is left as it was.
        if (context == null) {
            return;
        }
        // CenterCrop runs first, so the corners are rounded on the cropped frame that fills the
        // view. A radius of 0 dp, or one that converts to 0 px, is raised to 1 px by Math.max so
        // that RoundedCorners always gets a positive radius.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DisplayUtil.dip2px(context, radiusDp))));
        GlideLoadUtils.getInstance().glideLoad(context, model, imageView, options);
    }

    public static void loadImgCircle(Context context, Object model, ImageView imageView) {
        // Glide's shared circle-crop option center-crops the image into a circle with a
        // transparent outside; no dp conversion is needed, so there is no Context check.
        GlideLoadUtils.getInstance().glideLoad(context, model, imageView, RequestOptions.circleCropTransform());
    }

    /**
     * 圆形头像加 borderWidthDp 宽、颜色为 borderColorRes 的描边
     */
    public static void loadImaWithWidth(Context context, Object model, ImageView imageView, int borderWidthDp, int borderColorRes) {
        // Returns before dp conversion and color lookup, which both need the Context.
        if (context == null) {
            return;
        }
        // For example, 2 dp on a 3x density screen gives a 6 px stroke.
        int width = DisplayUtil.dip2px(context, borderWidthDp);
        // borderColorRes is a color resource id and is resolved to an ARGB int here; an id that
        // does not exist throws Resources.NotFoundException.
        int color = ContextCompat.getColor(context, borderColorRes);
        RequestOptions options = new RequestOptions().transform(new CircleBorder(width, color));
        GlideLoadUtils.getInstance().glideLoad(context, model, imageView, options);
    }

    /**
     * 居中裁成圆形并画描边
     */
    private static final class CircleBorder extends BitmapTransformation {
        /**
         * Fixed text mixed into hashCode and the disk cache key, so this transformation's keys
         * differ from other transformations that have the same numbers.
         */
        private static final String ID = "com.belrorel.souge.utils.ImageLoadUtils.CircleBorder";
        private final int borderWidth;
        private final int borderColor;

        CircleBorder(int borderWidth, int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap src, int outWidth, int outHeight) {
            int size = Math.min(src.getWidth(), src.getHeight());
            int x = (src.getWidth() - size) / 2;
            int y = (src.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(src, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            // Alpha must be on so the corners outside the circle stay transparent when the bitmap
            // is drawn.
            result.setHasAlpha(true);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // squared and result are both size x size from (0,0), so the shader maps source pixels
            // one to one onto the circle; CLAMP only matters at the edges.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // A width of 0 or less draws no border and leaves only the cropped circle.
            if (borderWidth > 0) {
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setStyle(Paint.Style.STROKE);
                border.setColor(borderColor);
                border.setStrokeWidth(borderWidth);
                // A stroke is centered on its path, so the radius is pulled in by half the width
                // to keep the whole stroke inside the bitmap. With size 200 and width 6, the
                // radius is 97 and the stroke spans 94 to 100.
                canvas.drawCircle(r, r, r - borderWidth / 2f, border);
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Instances are equal when width and color match, which lets Glide reuse a cached
            // result for the same settings.
            return o instanceof CircleBorder && ((CircleBorder) o).borderWidth == borderWidth
                    && ((CircleBorder) o).borderColor == borderColor;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal instances have equal hashes.
            return ID.hashCode() + borderWidth * 31 + borderColor;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key text is ID, then the width, "_", and the color; width 6 with color -1
            // appends "6_-1".
            messageDigest.update((ID + borderWidth + "_" + borderColor).getBytes(StandardCharsets.UTF_8));
        }
    }
}
