/*
 * Holds one photo layer for the edit view. It loads a bitmap from a path, fits it centred in the
 * canvas, and keeps a matrix that draw uses to paint it. Adjustment values and the mirror flag are
 * stored on the item. Each setter rebuilds showBitmap from the untouched source bitmap, so draw
 * shows the latest result. init must run before draw or any setter, since both need bitmap and
 * matrix.
 */
package com.belrorel.souge.widget.imageEdit.pPigeon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.belrorel.souge.ui.beautyPigeon.util.PhotoEnhance;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ImageUtils;

public class PPigeonEditStickerItem {
    /**
     * What draw paints: either the source bitmap itself or the mirrored and enhanced copy built by
     * setTempBitmap.
     */
    public Bitmap showBitmap;
    /**
     * Source pixels loaded by init; setTempBitmap starts from here every time, so repeated edits
     * do not stack on each other.
     */
    private Bitmap bitmap;
    private Paint dstPaint = new Paint();
    public Paint helpBoxPaint = new Paint();

    private static final float MIN_SCALE = 0.15f;

    private static final int HELP_BOX_PAD = 25;
    private static final int BUTTON_WIDTH = 30;
    public Matrix matrix;

    public RectF dstRect;
    public float initWidth;
    public Rect srcRect;

    public PhotoEnhance photoEnhance;

    private int margin;


    //新的选中东西
    public RectF detectRotateRect;
    public RectF detectMirrorRect;

    public boolean mirror = false;
    public int saturationNum = 128;
    public int brightNum = 128;
    public int contrastNum = 128;
    public float shapen = 0.3f;

    public String bitmapPath;

    public PPigeonEditStickerItem(Context context) {
        helpBoxPaint.setColor(Color.parseColor("#54A0FC"));
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4);

        dstPaint = new Paint();
        dstPaint.setColor(Color.RED);
        dstPaint.setAlpha(120);

        margin = DisplayUtil.dip2px(context, 15);
    }

    /**
     * 初始化，更新矩阵
     */
    public void init(String path, View view, int canvasWidth, int canvasHeight) {

        // canvasWidth and canvasHeight go to ImageUtils.getBitmap as well as to the fitting below.
        Bitmap bit = ImageUtils.getBitmap(path, canvasWidth, canvasHeight);
        bitmap = bit;

        showBitmap = bitmap;

        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        int dstHeight;
        int dstWidth;
        double scale = 0.9;
        // On a portrait canvas the width fills 90% and the height follows the bitmap's aspect
        // ratio; otherwise the height fills 90%. For example, a 1080x1920 canvas with a 1000x800
        // bitmap gives 972x777, placed at left 54, top 571.
        if (canvasHeight > canvasWidth) {

            dstWidth = (int) (canvasWidth * scale);
            dstHeight = (int) (bitmap.getHeight() / (double) bitmap.getWidth() * dstWidth);

        } else {
            dstHeight = (int) (canvasHeight * scale);
            dstWidth = (int) (bitmap.getWidth() / (double) bitmap.getHeight() * dstHeight);
        }

        int left = ((canvasWidth - dstWidth) / 2);
        int top = ((canvasHeight - dstHeight) / 2);
        dstRect = new RectF(left, top, left + dstWidth, top + dstHeight);


        // 矩阵的初始化
        matrix = new Matrix();

        // Translating first and then scaling with the pivot at the box's top-left lands the
        // bitmap's origin on (left, top) and sizes it to dstWidth x dstHeight.
        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale(dstWidth / (float) bitmap.getWidth(),
                dstHeight / (float) bitmap.getHeight(), dstRect.left,
                dstRect.top);

        initWidth = dstRect.width();
    }

    /**
     * 画
     */
    public void draw(Canvas canvas) {
        // A null paint draws showBitmap with default settings through the matrix set in init.
        canvas.drawBitmap(showBitmap, matrix, null);
    }

    public void handleImage(int saturationNum, int brightNum, int contrastNum) {
        this.contrastNum = contrastNum;
        this.saturationNum = saturationNum;
        this.brightNum = brightNum;
        setTempBitmap();
    }

    public void setShapen(float shapen) {
        this.shapen = shapen;
        setTempBitmap();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        setTempBitmap();
    }

    public boolean isMirror() {
        return mirror;
    }

    /**
     * Mirrors before enhancing and rebuilds from bitmap on every call, so turning mirror off
     * returns to the unflipped source with the current brightness, contrast and saturation
     * reapplied by a fresh PhotoEnhance.
     */
    public void setTempBitmap() {
        if (mirror) {
            showBitmap = ImageUtils.mirrorBitmap(bitmap);
        } else {
            showBitmap = bitmap;
        }

        photoEnhance = new PhotoEnhance(showBitmap);

        photoEnhance.setBrightness(brightNum);
        photoEnhance.setContrast(contrastNum);
        photoEnhance.setSaturation(saturationNum);
        showBitmap = photoEnhance.handleImage();
    }


    public Bitmap getShowBitmap() {
        return showBitmap;
    }
}
