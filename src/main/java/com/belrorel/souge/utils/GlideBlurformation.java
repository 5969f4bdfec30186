/*
 * A Glide transformation that blurs a bitmap. It shrinks the image by 4, makes it a mutable
 * ARGB_8888 copy, and runs three horizontal-plus-vertical box blur passes, which approximate a
 * Gaussian. equals, hashCode and the disk cache key all depend only on radius, so each radius is
 * cached separately. The result stays at a quarter of the source size whatever outWidth and
 * outHeight ask for.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 的高斯模糊变换（直播结束页背景）：先缩小 4 倍，再做三次半径 radius/4 的方框模糊（近似高斯）
 */
public class GlideBlurformation extends BitmapTransformation {

    /**
     * Prefix of the cache key, so these entries do not collide with other transformations.
     */
    private static final String ID = "com.belrorel.souge.utils.GlideBlurformation";
    private static final int SAMPLING = 4;

    private final int radius;

    public GlideBlurformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division, e.g. 1080x1920 becomes 270x480; the max keeps very small images at
        // least 1 px wide and tall.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        // setPixels needs a mutable bitmap, which copy with true guarantees.
        Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
        // The radius shrinks with the image, e.g. 25 becomes 6, and anything under 8 becomes 1.
        int r = Math.max(1, radius / SAMPLING);
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, r, true);
            boxBlur(pixels, w, h, r, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        // The guard ensures that neither the Glide-owned input nor the returned bitmap is
        // recycled.
        if (small != toTransform && small != out) {
            small.recycle();
        }
        return out;
    }

    /**
     * 一维方框模糊（horizontal 为 true 按行，否则按列），边缘像素重复
     */
    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        // lines counts the rows or columns to process, and len is the number of pixels along each
        // one.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // The line is copied into channel arrays before px is overwritten, so the sliding sums
        // always read original values.
        int[] a = new int[len], rr = new int[len], g = new int[len], b = new int[len];
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int c = px[horizontal ? line * w + i : i * w + line];
                // >>> avoids sign extension, so alpha stays within 0 to 255.
                a[i] = c >>> 24;
                rr[i] = (c >> 16) & 0xff;
                g[i] = (c >> 8) & 0xff;
                b[i] = c & 0xff;
            }
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Seeds the window for i = 0 with the edges clamped. With r = 2 it sums indices 0, 0,
            // 0, 1, 2.
            for (int k = -r; k <= r; k++) {
                int j = Math.min(len - 1, Math.max(0, k));
                sa += a[j];
                sr += rr[j];
                sg += g[j];
                sb += b[j];
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel average; a channel sum of at most 255 ×
                // window cannot overflow an int.
                int c = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
                px[horizontal ? line * w + i : i * w + line] = c;
                // Slides the window: the value at i - r is removed and the value at i + r + 1 is
                // added, both clamped. With r = 2 the next window is 0, 0, 1, 2, 3.
                int out = Math.max(0, i - r);
                int in = Math.min(len - 1, i + r + 1);
                sa += a[in] - a[out];
                sr += rr[in] - rr[out];
                sg += g[in] - g[out];
                sb += b[in] - b[out];
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances with the same radius are equal, which lets Glide reuse memory-cached
        // results.
        return o instanceof GlideBlurformation && ((GlideBlurformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk key is ID followed by the radius, e.g. with a suffix of "25".
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
