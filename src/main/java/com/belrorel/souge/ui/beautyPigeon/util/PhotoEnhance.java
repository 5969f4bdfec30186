package com.belrorel.souge.ui.beautyPigeon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片调节：亮度、对比度、饱和度。
 * The sticker items keep each value as 0..255 with 128 as neutral (the edit panels show it as an
 * offset from 128). handleImage draws the source bitmap through one colour matrix into a new
 * bitmap of the same size; the source is left untouched, so items can always rebuild from it.
 */
public class PhotoEnhance {

    private final Bitmap bitmap;

    private int brightNum = 128;   //亮度 0..255，128 不变
    private int contrastNum = 128; //对比度 0..255，128 不变
    private int saturationNum = 128; //饱和度 0..255，128 不变

    public PhotoEnhance(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBrightness(int brightNum) {
        this.brightNum = clamp(brightNum);
    }

    public void setContrast(int contrastNum) {
        this.contrastNum = clamp(contrastNum);
    }

    public void setSaturation(int saturationNum) {
        this.saturationNum = clamp(saturationNum);
    }

    /**
     * The combined matrix: saturation first (128 -> 1.0, 0 -> grey, 255 -> about 2.0), then
     * contrast around the middle grey (scale contrastNum / 128), then brightness as an offset of
     * brightNum - 128 on each colour channel. Alpha is kept.
     */
    private ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturationNum / 128f);

        float scale = contrastNum / 128f;
        float translate = 128f * (1f - scale);
        ColorMatrix contrast = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
        matrix.postConcat(contrast);

        float offset = brightNum - 128;
        ColorMatrix bright = new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
        matrix.postConcat(bright);
        return matrix;
    }

    /**
     * Returns a new bitmap with the three adjustments applied, or the source itself when it is
     * null or recycled.
     */
    public Bitmap handleImage() {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
