/*
 * Draws a placeholder for an image still being processed: the image inside a padded frame, a
 * spinning progress icon, a fixed status text and an optional countdown text. One of the init
 * overloads sets the bitmap, matrix and rectangles that updatePos, updateRotateAndScale and draw
 * read, so it must run first. Dragging the update handle scales the image about its centre and
 * adds a rotation, found from the angle between the old and new handle vectors. rotateAngle
 * accumulates that rotation, and draw turns the frame by it. Each draw call also advances the
 * spinner and, while countDowntime is positive, lowers it and rebuilds tipsText.
 */
package com.belrorel.souge.widget.imageEdit.pPigeon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.RectUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;

/**
 * Sticker 的item,其中会有被渲染的Item bitmap.
 */
public class PPigeonStickerProcessingItem {
    private static final int BUTTON_WIDTH = 30;
    /**
     * Makes the frame 25 px larger than the image on each side.
     */
    private static final int HELP_BOX_PAD = 25;
    private static final float MIN_SCALE = 0.15f;
    /**
     * Accumulates the drag rotation.
     */
    public float rotateAngle = 0f;
    /**
     * Spinner animation angle, which adds 6 degrees on each draw.
     */
    private float spinAngle = 0f;
    /**
     * 处理中图标的bitmap
     */
    private static Bitmap updateBit;
    private Bitmap bitmap;
    public RectF dstRect;
    public Matrix matrix;
    public RectF helpBox;
    public Rect helpToolsRect;
    /**
     * draw reads only its left edge, which becomes the horizontal centre of tipsText, and its top,
     * which is the text baseline.
     */
    public RectF numRect;
    public float initWidth;
    public RectF updateRect;
    public RectF detectUpdateRect;
    public boolean isDrawHelpTool = false;
    /**
     * 画笔
     */
    private Paint dstPaint = new Paint();
    private Paint paint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private TextPaint numTextPaint = new TextPaint();
    public Paint helpBoxPaint = new Paint();
    private Paint debugPaint = new Paint();
    /**
     * 开关元素
     */
    public boolean mirror = false;

    public String tipsText = "";
    public float tipsTextLength;
    /**
     * Remaining countdown value; draw subtracts 20 per call, so it falls with the number of frames
     * drawn rather than with clock time.
     */
    public long countDowntime;

    /**
     * 饱和度
     */
    public int saturationNum = 128;
    /**
     * 亮度
     */
    public int brightNum = 128;
    /**
     * 对比度
     */
    public int contrastNum = 128;

    /**
     * 锐化
     */
    public float shapen = 0.3f;

    /**
     * 安全距离
     */
    private int margin;

    public PPigeonStickerProcessingItem(Context context) {
        helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4f);

        dstPaint = new Paint();
        dstPaint.setColor(Color.parseColor("#00FFFFFF"));
        dstPaint.setStyle(Paint.Style.FILL);
        dstPaint.setAntiAlias(true);

        textPaint.setColor(Color.parseColor("#333333"));
        if (ScreenUtils.getScreenWidth() < 1080) {
            textPaint.setTextSize(30f);
        } else {
            textPaint.setTextSize(40f);
        }
        textPaint.setAntiAlias(true);

        numTextPaint.setColor(Color.parseColor("#333333"));
        if (ScreenUtils.getScreenWidth() < 1080) {
            numTextPaint.setTextSize(30f);
        } else {
            numTextPaint.setTextSize(40f);
        }
        numTextPaint.setAntiAlias(true);

        debugPaint = new Paint();
        debugPaint.setColor(Color.GREEN);
        debugPaint.setAlpha(120);

        if (updateBit == null) {
            updateBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_processing_progress_update);
        }

        margin = DisplayUtil.dip2px(context, 15f);
    }

    /**
     * Image height is 82% of ph in a landscape area and 70% otherwise, inset 25 px from the left
     * and bottom. The padded frame then reaches the area's edges.
     */
    public void init(Bitmap pathBitmap, View view, int pw, int ph) {
        bitmap = pathBitmap;
        int deBitmapHeight = 0;
        if (pw > ph) {
            deBitmapHeight = (int) (ph * 0.82);
        } else {
            deBitmapHeight = (int) (ph * 0.7);
        }
        int deBitmapWidth = (int) (((double) bitmap.getWidth() / bitmap.getHeight()) * deBitmapHeight);

        // Example: pw 800, ph 1000 and a 400×800 bitmap give height 700, width 350, dstRect (25,
        // 275, 375, 975) and helpBox (0, 250, 400, 1000).
        dstRect = new RectF(0 + 25, ph - deBitmapHeight - 25, deBitmapWidth + 25, ph - 25);
        matrix = new Matrix();

        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale((float) deBitmapWidth / bitmap.getWidth(), (float) deBitmapHeight / bitmap.getHeight(), dstRect.left, dstRect.top);

        initWidth = dstRect.width();

        helpBox = new RectF(dstRect);
        updateHelpBoxRect();

        helpToolsRect = new Rect(0, 0, updateBit.getWidth(), updateBit.getHeight());
        // Continuing the example, the icon's top-left is at (0 + 350/5, 250 + 700/2) = (70, 600),
        // and the icon keeps its own pixel size.
        updateRect = new RectF(helpBox.left + deBitmapWidth / 5, helpBox.top + deBitmapHeight / 2, helpBox.left + deBitmapWidth / 5 + updateBit.getWidth(), helpBox.top + deBitmapHeight / 2 + updateBit.getHeight());
        // The tips text is anchored one third of the width in, two icon heights below the icon's
        // top.
        numRect = new RectF(helpBox.left + deBitmapWidth / 3, helpBox.top + deBitmapHeight / 2 + updateBit.getHeight() * 2, helpBox.left + deBitmapWidth / 4 + updateBit.getWidth(), helpBox.top + deBitmapHeight / 2 + updateBit.getHeight() * 3);
        detectUpdateRect = new RectF(updateRect);
    }

    /**
     * Fills the given rectangle exactly. The divisions here are in float, unlike the integer ones
     * in the other init, so layout can differ by a fraction of a pixel.
     */
    public void init(Bitmap pathBitmap, int pw, int ph, float left, float top, float right, float bottom) {
        bitmap = pathBitmap;
        dstRect = new RectF(left, top, right, bottom);

        float deBitmapWidth = dstRect.width();
        float deBitmapHeight = dstRect.height();
        matrix = new Matrix();

        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale(deBitmapWidth / bitmap.getWidth(), deBitmapHeight / bitmap.getHeight(), dstRect.left, dstRect.top);

        initWidth = dstRect.width();

        helpBox = new RectF(dstRect);
        updateHelpBoxRect();

        helpToolsRect = new Rect(0, 0, updateBit.getWidth(), updateBit.getHeight());
        updateRect = new RectF(helpBox.left + deBitmapWidth / 5, helpBox.top + deBitmapHeight / 2, helpBox.left + deBitmapWidth / 5 + updateBit.getWidth(), helpBox.top + deBitmapHeight / 2 + updateBit.getHeight());
        numRect = new RectF(helpBox.left + deBitmapWidth / 3, helpBox.top + deBitmapHeight / 2 + updateBit.getHeight() * 2, helpBox.left + deBitmapWidth / 4 + updateBit.getWidth(), helpBox.top + deBitmapHeight / 2 + updateBit.getHeight() * 3);
        detectUpdateRect = new RectF(updateRect);

    }

    /**
     * 控制边框的位置
     */
    private void updateHelpBoxRect() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;

        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    /**
     * Shifts the matrix and every rectangle by the same offset, so the image, frame, icon, hit
     * area and text anchor stay together.
     */
    public void updatePos(float dx, float dy) {
        this.matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        helpBox.offset(dx, dy);
        updateRect.offset(dx, dy);
        detectUpdateRect.offset(dx, dy);
        numRect.offset(dx, dy);

    }


    public void updateRotateAndScale(float oldX, float oldY, float dx, float dy) {
        float centerX = dstRect.centerX();
        float centerY = dstRect.centerY();
        float x = detectUpdateRect.centerX();
        float y = detectUpdateRect.centerY();

        // Both vectors run from the image centre: (x1, y1) points to the handle, and (x2, y2) to
        // where the pointer moved it.
        float x1 = x - centerX;
        float y1 = y - centerY;
        float x2 = dx + x - centerX;
        float y2 = dy + y - centerY;

        float pointerLength = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float newPointerLength = (float) Math.sqrt(x2 * x2 + y2 * y2);
        // Example: the handle at (100, 0) from the centre is moved to (100, 100), so the length
        // grows from 100 to about 141.4 and scale is about 1.414.
        float scale = newPointerLength / pointerLength;
        if (dstRect.width() * scale / initWidth < MIN_SCALE) {
            return;
        }

        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());
        RectUtil.scaleRect(dstRect, scale);
        helpBox.set(dstRect);
        updateHelpBoxRect();
        // After the scale, the icon and its hit area jump to straddle the frame's top-right
        // corner, with their top-left corners 30 px up-left of it.
        updateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectUpdateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);

        //旋转角度
        double cosAngle;
        // Float rounding can push the cosine just outside [-1, 1], where acos returns NaN, so it
        // is pulled back to the nearest bound.
        cosAngle = (x1 * x2 + y1 * y2) / (pointerLength * newPointerLength);
        if (cosAngle > 1 || cosAngle < -1) {
            cosAngle = cosAngle > 0 ? 1 : -1;
        }
        // Example continued: cos = 10000 / (100 × 141.4) ≈ 0.707, giving 45°. The cross product
        // 100×100 − 100×0 is positive, so the step is +45, clockwise on screen.
        float rotateAngle = (float) Math.toDegrees(Math.acos(cosAngle));
        // 创建叉积
        int turnDirection = (x1 * y2 - x2 * y1 > 0 ? 1 : -1);
        rotateAngle = turnDirection * rotateAngle;


        // The field keeps the running total, for the colour check and for draw; the matrix below
        // only gets this step's increment.
        this.rotateAngle += rotateAngle;

        matrix.postRotate(rotateAngle, dstRect.centerX(), dstRect.centerY());
        // The hit area is rotated by the total angle, not the step, so it follows the rotated
        // frame around the centre.
        RectUtil.rotateRect(detectUpdateRect, dstRect.centerX(), dstRect.centerY(), this.rotateAngle);
        // The total is truncated before the test. 89.7 becomes 89, so the frame is grey; 90.4 and
        // −180.5 become 90 and −180, so it is yellow, as is 0.
        if ((int) this.rotateAngle % 90 == 0) {
            helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        } else {
            helpBoxPaint.setColor(Color.parseColor("#D8D8D8"));
        }
    }


    public void draw(Canvas canvas) {
        // Fills the image area with dstPaint before the bitmap, so the fill sits under the image.
        canvas.drawRect(dstRect, dstPaint);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.save();
        // The baseline is at updateRect's bottom, so the status text sits level with the bottom of
        // the spinner, just to its right.
        canvas.drawText("鸽照处理中...", updateRect.right, updateRect.top + (updateRect.bottom - updateRect.top), textPaint);
        // Once countDowntime is not positive, tipsText is no longer rebuilt and keeps its last
        // value.
        if (countDowntime > 0) {
            countDowntime -= 20;
            tipsText = "预计 " + TimeUtils.getFriendlyTimeMillisMaxDay(countDowntime);
        }
        // The length is remeasured on every frame, because tipsText changes as the countdown runs.
        tipsTextLength = numTextPaint.measureText(tipsText);
        canvas.drawText(tipsText, numRect.left - tipsTextLength / 2, numRect.top, numTextPaint);

        // Adds 6° per draw call, so the icon makes a full turn every 60 frames; save and restore
        // keep this rotation off later drawing.
        this.spinAngle += 6f;
        canvas.rotate(this.spinAngle, updateRect.centerX(), updateRect.centerY());
        canvas.drawBitmap(updateBit, helpToolsRect, updateRect, null);
        canvas.restore();
        if (isDrawHelpTool) {
            canvas.save();
            // Turns the whole frame and its contents by the accumulated drag angle, about the
            // frame's centre.
            canvas.rotate(this.rotateAngle, helpBox.centerX(), helpBox.centerY());
            // The frame, its icon and text are drawn inside the rotated canvas, so they turn
            // together about the frame's centre.
            canvas.drawRoundRect(helpBox, 0, 0, helpBoxPaint);
            canvas.drawBitmap(updateBit, helpToolsRect, updateRect, null);
            canvas.drawText("鸽照处理中...", updateRect.right, updateRect.top, textPaint);

            canvas.restore();
        }

    }

    public String getTipsText() {
        return tipsText;
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    public long getCountDowntime() {
        return countDowntime;
    }

    /**
     * A positive value starts the countdown that draw shows and decreases.
     */
    public void setCountDowntime(long countDowntime) {
        this.countDowntime = countDowntime;
    }
}
