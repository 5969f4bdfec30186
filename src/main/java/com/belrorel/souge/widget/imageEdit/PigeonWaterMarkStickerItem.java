/*
 * Lays out a non-interactive image inside a parent area, keeping its aspect ratio. Depending on
 * the scale mode, it fills the height or the width minus a 20 dp margin on each side and is
 * centred along the other axis. The resulting matrix is used by draw to paint the bitmap.
 */
package com.belrorel.souge.widget.imageEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.belrorel.souge.utils.DisplayUtil;

public class PigeonWaterMarkStickerItem {

    private Bitmap bitmap;
    public Matrix matrix;
    public RectF dstRect;
    private int margin;

    public PigeonWaterMarkStickerItem(Context context) {
        margin = DisplayUtil.dip2px(context, 20);
    }

    /**
     * For example, if margin is 40 px, scaleType is 0, the parent is 1080x600 and the bitmap is
     * 200x100, then height is 520, width is 1040 and dstRect is (20, 40, 1060, 560).
     */
    public void init(Bitmap bitmap, View parent, int parentWidth, int parentHeight, int scaleType) {
        this.bitmap = bitmap;
        int height;
        int width;
        int dstX;
        int dstY;
        if (scaleType == 0) {
            height = parentHeight - margin * 2;
            double ratioByHeight = (bitmap.getWidth() / (double) bitmap.getHeight());
            width = (int) (ratioByHeight * height);
            dstX = parentWidth / 2 - width / 2;
            dstY = margin;
        }else {
            width = parentWidth - margin * 2;
            double ratioByHeight = (bitmap.getHeight() / (double) bitmap.getWidth());
            height = (int) (ratioByHeight * width);
            dstX = margin;
            dstY = parentHeight / 2 - height / 2;
        }
        dstRect = new RectF(dstX, dstY, dstX + width, dstY + height);
        matrix = new Matrix();
        // Translating and then scaling about the top-left corner maps the whole bitmap exactly
        // onto dstRect.
        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight(), dstRect.left, dstRect.top);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }


    public Bitmap getBitmap() {
        return bitmap;
    }
}
