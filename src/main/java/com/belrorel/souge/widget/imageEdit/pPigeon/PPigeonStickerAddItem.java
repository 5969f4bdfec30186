/*
 * Holds one sticker for the overlay editor: a bitmap with a matrix for its on-canvas transform,
 * plus a padded frame and four corner icons shown when isDrawHelpTool is set. After one of the
 * init methods sets up the geometry, updatePos moves the sticker. updateRotateAndScale resizes and
 * turns it from a drag on the rotate handle. Both keep the matrix, the boxes and the hit-test
 * rects in step. dstRect and the drawn icon rects stay axis-aligned; the rotation lives in the
 * matrix and rotateAngle, and draw applies it to the frame by rotating the canvas.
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
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.RectUtil;

public class PPigeonStickerAddItem {
    public Bitmap bitmap;
    private Paint dstPaint = new Paint();
    private Paint paint = new Paint();
    public Paint helpBoxPaint = new Paint();

    private static final float MIN_SCALE = 0.15f;

    private static final int HELP_BOX_PAD = 25;
    private static final int BUTTON_WIDTH = 30;
    /**
     * Maps bitmap pixels to the canvas, including rotation; every geometry change is posted onto
     * it.
     */
    public Matrix matrix;

    /**
     * deleteRect and the other drawn button rects are 2*BUTTON_WIDTH squares centred on a helpBox
     * corner and are never rotated.
     */
    public RectF deleteRect;
    /**
     * The detect copies move with the sticker and are also passed to RectUtil.rotateRect with the
     * total angle, so they sit at the rotated position while draw uses the unrotated rects.
     */
    public RectF detectDeleteRect;
    /**
     * The icons are static: decoded by the first constructor call that finds them null and then
     * shared by every instance.
     */
    private static Bitmap deleteBit;

    public RectF rotateRect;
    public RectF detectRotateRect;
    private static Bitmap rotateBit;

    /**
     * Running sum of every turn applied in updateRotateAndScale, in degrees; draw rotates the
     * frame by it.
     */
    public float rotateAngle = 0f;
    public boolean isDrawHelpTool = false;
    /**
     * The sticker's box before rotation; its centre is the pivot for both scaling and rotation.
     */
    public RectF dstRect;
    /**
     * dstRect grown by HELP_BOX_PAD on each side, so both share one centre.
     */
    public RectF helpBox;
    /**
     * Width at init; the MIN_SCALE limit is measured against it.
     */
    public float initWidth;
    private Paint debugPaint = new Paint();
    /**
     * Source rect for all four icons, sized from deleteBit, so each icon is drawn using those
     * dimensions.
     */
    public Rect helpToolsRect;

    //新的选中东西
    public RectF mirrorRect;
    public RectF detectMirrorRect;
    private static Bitmap mirrorBit;

    public RectF selectRect;
    public RectF detectSelectRect;
    private static Bitmap selectBit;

    public boolean mirror = false;
    public int saturationNum = 128;
    public int brightNum = 128;
    public int contrastNum = 128;
    public float shapen = 0.3f;


    private int margin;

    public PPigeonStickerAddItem(Context context) {
        helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4);

        dstPaint = new Paint();
        dstPaint.setColor(Color.parseColor("#00FFFFFF"));
        dstPaint.setStyle(Paint.Style.FILL);
        dstPaint.setAntiAlias(true);

        debugPaint = new Paint();
        debugPaint.setColor(Color.GREEN);
        debugPaint.setAlpha(120);

        if (deleteBit == null) {
            deleteBit = BitmapFactory.decodeResource(
                    context.getResources(), R.mipmap.ic_p_pigeon_element_close);
        }
        if (rotateBit == null) {
            rotateBit = BitmapFactory.decodeResource(
                    context.getResources(), R.mipmap.ic_p_pigeon_element_rotation);
        }
        if (mirrorBit == null) {
            mirrorBit = BitmapFactory.decodeResource(
                    context.getResources(), R.mipmap.ic_p_pigeon_element_mirror);
        }
        if (selectBit == null) {
            selectBit = BitmapFactory.decodeResource(
                    context.getResources(), R.mipmap.ic_p_pigeon_element_select);
        }

        margin = DisplayUtil.dip2px(context, 15);
    }

    /**
     * 初始化，更新矩阵
     */
    public void init(Bitmap bitmap, View view, int canvasWidth, int canvasHeight) {

        this.bitmap = bitmap;

        int dstHeight;
        int dstWidth;
        double scale = 0.7;
        // A landscape canvas lets the sticker take 82% of the height, otherwise 70%; the width
        // follows the bitmap's aspect ratio.
        if (canvasHeight < canvasWidth) {
            scale = 0.82;
        }
        dstHeight = (int) (canvasHeight * scale);
        dstWidth = (int) (bitmap.getWidth() / (double) bitmap.getHeight() * dstHeight);

        // Anchors the sticker 25px in from the bottom-left corner; right equals left + dstWidth
        // because HELP_BOX_PAD and the left inset are both 25. For example, a 1080x1920 canvas and
        // a 500x1000 bitmap give dstHeight 1344, dstWidth 672, dstRect (25, 551, 697, 1895),
        // helpBox (0, 526, 722, 1920) and deleteRect (692, 496, 752, 556).
        dstRect = new RectF(25, canvasHeight - dstHeight - 25, dstWidth + HELP_BOX_PAD, canvasHeight - 25);
        // 矩阵的初始化
        matrix = new Matrix();

        // Translating, then scaling around the box's top-left, lands the bitmap's origin on (left,
        // top) and makes it fill dstWidth x dstHeight.
        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale(dstWidth / (float) bitmap.getWidth(),
                dstHeight / (float) bitmap.getHeight(), dstRect.left,
                dstRect.top);

        initWidth = dstRect.width();
        helpBox = new RectF(dstRect);
        updateHelpBoxRect();
        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());
        deleteRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        selectRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);


        // The hit-test rects start as copies so they can later be moved apart from the drawn
        // rects.
        detectRotateRect = new RectF(rotateRect);
        detectDeleteRect = new RectF(deleteRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectSelectRect = new RectF(selectRect);

    }

    /**
     * Places the bitmap straight into a given box, scaling each axis separately so it fills the
     * box exactly even if the aspect ratio differs; no rotation is put into the matrix.
     */
    public void init(Bitmap bitmap, int canvasWidth, int canvasHeight, float left, float top, float right, float bottom) {
        this.bitmap = bitmap;
        dstRect = new RectF(left, top, right, bottom);
        // 矩阵的初始化
        matrix = new Matrix();

        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale((right - left) / (float) bitmap.getWidth(),
                (bottom - top) / (float) bitmap.getHeight(), dstRect.left,
                dstRect.top);

        initWidth = dstRect.width();
        helpBox = new RectF(dstRect);
        updateHelpBoxRect();
        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());
        deleteRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        selectRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);


        detectRotateRect = new RectF(rotateRect);
        detectDeleteRect = new RectF(deleteRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectSelectRect = new RectF(selectRect);

    }

    /**
     * Pads the box on every side; callers first set helpBox from dstRect, otherwise the padding
     * would stack up.
     */
    private void updateHelpBoxRect() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    /**
     * Every rect and the matrix get the same offset, so the image, frame, icons and hit areas stay
     * aligned; a rect left out would drift from the rest.
     */
    public void updatePos(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        helpBox.offset(dx, dy);
        deleteRect.offset(dx, dy);
        rotateRect.offset(dx, dy);
        mirrorRect.offset(dx, dy);
        selectRect.offset(dx, dy);

        detectRotateRect.offset(dx, dy);
        detectDeleteRect.offset(dx, dy);
        detectMirrorRect.offset(dx, dy);
        detectSelectRect.offset(dx, dy);

    }


    /**
     * 更新图片的缩放和旋转
     */
    public void updateRotateAndScale(float oldRawX, float oldRawY, float dx, float dy) {
        // Turns a drag of the rotate handle into a scale and a rotation about dstRect's centre.
        // last is the vector from the centre to the handle, and cur is that vector plus the drag.
        // For example, last (300, 400) with length 500 and a drag of (60, 80) give cur (360, 480)
        // with length 600, so scale is 1.2.
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        float x = detectRotateRect.centerX();
        float y = detectRotateRect.centerY();
        float lastX = x - cx;
        float lastY = y - cy;
        float curX = lastX + dx;
        float curY = lastY + dy;
        float lastLength = (float) Math.sqrt(lastX * lastX + lastY * lastY);
        float curLength = (float) Math.sqrt(curX * curX + curY * curY);
        float scale = curLength / lastLength;
        // Projected width relative to initWidth; if the step would go below MIN_SCALE the whole
        // call returns, so neither size nor angle changes.
        float oldScale = dstRect.width() * scale / initWidth;
        if (oldScale < MIN_SCALE) {
            return;
        }
        // The matrix is scaled about the centre before the boxes are rebuilt from the new dstRect.
        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());
        RectUtil.scaleRect(dstRect, scale);
        helpBox.set(dstRect);
        updateHelpBoxRect();
        // offsetTo puts each 60px button's top-left BUTTON_WIDTH above and left of its corner,
        // keeping the corner at the button's centre after the resize.
        rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        deleteRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        mirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        selectRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);

        // The detect rects are reset to their unrotated places here, which is why the rotation
        // below uses the total rotateAngle rather than this step's angle.
        detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectDeleteRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectMirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectSelectRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        // 计算角度
        float cosV = (lastX * curX + lastY * curY) / (lastLength * curLength);

        // 如果 cosv > 1 或者 < -1 那么 反余弦acos函数就会出错
        if (cosV > 1 || cosV < -1) {
            cosV = cosV > 0 ? 1 : -1;
        }

        // The sign of the cross product picks the direction: here 100*100 - 100*0 = 10000 > 0, so
        // the step is +45, a clockwise turn on screen where y points down.
        float v = lastX * curY - curX * lastY;
        float sinV = (v > 0 ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosV));

        rotateAngle += sinV;
        // Only the step angle goes into the matrix, because the matrix already holds the earlier
        // rotations.
        matrix.postRotate(sinV, dstRect.centerX(), dstRect.centerY());
        RectUtil.rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        RectUtil.rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        RectUtil.rotateRect(detectMirrorRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        RectUtil.rotateRect(detectSelectRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);

        /**
         * 检测旋转为90度倍数，进行绘制颜色改变
         */
        if ((int) rotateAngle % 90 == 0) {
            helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        } else {
            helpBoxPaint.setColor(Color.parseColor("#D8D8D8"));
        }
    }

    /**
     * 画
     */
    public void draw(Canvas canvas) {
        // Fills the unrotated box with dstPaint, then draws the bitmap through the matrix, which
        // carries the rotation.
        canvas.drawRect(dstRect, dstPaint);
        canvas.drawBitmap(bitmap,//要绘制的Bitmap对象
                matrix,
                null);
        if (isDrawHelpTool) {
            // The frame and icon rects are kept unrotated, so the canvas is turned by rotateAngle
            // about helpBox's centre, which is also dstRect's centre, to line them up with the
            // image; restore keeps the turn off later drawing.
            canvas.save();
            canvas.rotate(rotateAngle, helpBox.centerX(), helpBox.centerY());
            canvas.drawRoundRect(helpBox, 0, 0, helpBoxPaint);
            canvas.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
            canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
            canvas.drawBitmap(mirrorBit, helpToolsRect, mirrorRect, null);
            canvas.drawBitmap(selectBit, helpToolsRect, selectRect, null);
            canvas.restore();
        }

    }
}
