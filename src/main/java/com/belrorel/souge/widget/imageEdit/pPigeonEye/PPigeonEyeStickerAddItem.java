/*
 * Keeps one sticker bitmap on an editing canvas, together with a selection frame and four corner
 * buttons drawn around it. An init method places the bitmap in a destination rectangle through a
 * Matrix. After that, updatePos shifts the matrix and every rectangle, updateRotateAndScale scales
 * and turns them together, and draw paints the result. The drawn button rectangles stay
 * axis-aligned and appear turned only because draw rotates the canvas, while separate detect
 * rectangles are kept for where the buttons show on screen. One init must run before any other
 * method, since it creates the matrix and all rectangles.
 */
package com.belrorel.souge.widget.imageEdit.pPigeonEye;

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

public class PPigeonEyeStickerAddItem {
    /**
     * Smallest allowed ratio of the current width to initWidth; a scale step that would go below
     * it is dropped whole.
     */
    private static final float MIN_SCALE = 0.15f;
    /**
     * Padding in pixels added on every side of dstRect to get helpBox.
     */
    private static final int HELP_BOX_PAD = 25;
    /**
     * Half the side of each button rectangle: each spans from its helpBox corner minus this to the
     * corner plus this, so it is 60 pixels square and centred on that corner.
     */
    private static final int BUTTON_WIDTH = 30;
    /**
     * Sum of all rotation steps in degrees, never wrapped to a range; draw and the detect
     * rectangles use this total.
     */
    public float rotateAngle = 0f;

    /**
     * Width of dstRect as set by init, the reference that MIN_SCALE is measured against.
     */
    public float initWidth;
    public boolean isDrawHelpTool = false;
    /**
     * Unrotated bounds of the sticker; its centre is the pivot for scaling and rotation.
     */
    public RectF dstRect;
    private Bitmap bitmap;
    private Paint dstPaint = new Paint();
    private Paint paint = new Paint();
    public Paint helpBoxPaint = new Paint();
    private Paint debugPaint = new Paint();
    public Matrix matrix;
    public RectF helpBox;
    public Rect helpToolsRect;
    public RectF deleteRect;
    public RectF rotateRect;
    public RectF mirrorRect;
    public RectF selectRect;
    /**
     * Copies of the button rectangles used for hit testing; updateRotateAndScale turns them about
     * the sticker centre by rotateAngle to follow where draw shows the buttons.
     */
    public RectF detectDeleteRect;
    public RectF detectSelectRect;
    public RectF detectMirrorRect;
    public RectF detectRotateRect;

    private int margin;
    public boolean mirror = false;

    public int saturationNum = 128;
    public int brightNum = 128;
    public int contrastNum = 128;
    public float shapen = 0.3f;

    /**
     * Static, so the icons are decoded once and shared by all instances; the constructor loads
     * only those still null.
     */
    private static Bitmap deleteBit;
    private static Bitmap rotateBit;
    private static Bitmap mirrorBit;
    private static Bitmap selectBit;


    public PPigeonEyeStickerAddItem(Context context) {
        helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4);

        dstPaint = new Paint();
        dstPaint.setColor(Color.parseColor("#E0E0E0"));
        dstPaint.setStyle(Paint.Style.FILL);
        dstPaint.setAntiAlias(true);

        debugPaint = new Paint();
        debugPaint.setColor(Color.GREEN);
        debugPaint.setAlpha(120);

        if (deleteBit == null) {
            deleteBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_element_close);
        }

        if (rotateBit == null) {
            rotateBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_element_rotation);
        }

        if (mirrorBit == null) {
            mirrorBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_element_mirror);
        }

        if (selectBit == null) {
            selectBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_element_select);
        }
        // Gap in pixels from the view edges, used by the first init.
        margin = DisplayUtil.dip2px(context, 15);
    }

    public void init(Bitmap bitmap, View parent, int maxWidth, int maxHeight) {
        this.bitmap = bitmap;

        // Side of the square sticker is 30% of maxWidth, truncated: 1000 gives 300, so dstRect
        // spans from 1000 - 300 - margin to 1000 - margin across and from margin to 300 + margin
        // down, at the top-right corner.
        int length = (int) (maxWidth * 0.3);

        dstRect = new RectF(maxWidth - length - margin, margin, maxWidth - length - margin + length, length + margin);

        matrix = new Matrix();
        // Translating first and then scaling about dstRect's top-left keeps the bitmap origin on
        // that corner while stretching width and height each to length, so a non-square bitmap is
        // stretched to the square.
        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale(
                length / (float) bitmap.getWidth(), length / (float) bitmap.getHeight(),
                dstRect.left, dstRect.top
        );

        initWidth = dstRect.width();
        helpBox = new RectF(dstRect);
        // helpBox starts equal to dstRect and is then grown by HELP_BOX_PAD on each side.
        updateHelpBoxRect();

        // Source rectangle covering the whole delete icon; draw uses it for all four icons.
        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());
        deleteRect = new RectF(
                helpBox.right - BUTTON_WIDTH,
                helpBox.top - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH,
                helpBox.top + BUTTON_WIDTH
        );
        rotateRect = new RectF(
                helpBox.right - BUTTON_WIDTH,
                helpBox.bottom - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH,
                helpBox.bottom + BUTTON_WIDTH
        );
        mirrorRect = new RectF(
                helpBox.left - BUTTON_WIDTH,
                helpBox.bottom - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH,
                helpBox.bottom + BUTTON_WIDTH
        );
        selectRect = new RectF(
                helpBox.left - BUTTON_WIDTH,
                helpBox.top - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH,
                helpBox.top + BUTTON_WIDTH
        );

        // The detect copies start at the same place as the drawn button rectangles.
        detectRotateRect = new RectF(rotateRect);

        detectDeleteRect = new RectF(deleteRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectSelectRect = new RectF(selectRect);
    }

    /**
     * 使用左上角和右下角坐标初始化 Item
     */
    public void init(Bitmap bitmap, int maxWidth, int maxHeight, float left, float top, float right, float bottom) {
        this.bitmap = bitmap;
        // Here the caller gives the bounds, and width and height are scaled separately, so the
        // bitmap is stretched to fill them exactly.
        dstRect = new RectF(left, top, right, bottom);
        matrix = new Matrix();
        matrix.postTranslate(dstRect.left, dstRect.top);

        matrix.postScale(
                (right - left) / (float) bitmap.getWidth(), (bottom - top) / (float) bitmap.getHeight(),
                dstRect.left, dstRect.top
        );
        initWidth = dstRect.width();
        helpBox = new RectF(dstRect);
        updateHelpBoxRect();
        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());
        deleteRect = new RectF(
                helpBox.right - BUTTON_WIDTH,
                helpBox.top - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH,
                helpBox.top + BUTTON_WIDTH
        );
        rotateRect = new RectF(
                helpBox.right - BUTTON_WIDTH,
                helpBox.bottom - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH,
                helpBox.bottom + BUTTON_WIDTH
        );
        mirrorRect = new RectF(
                helpBox.left - BUTTON_WIDTH,
                helpBox.bottom - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH,
                helpBox.bottom + BUTTON_WIDTH
        );
        selectRect = new RectF(
                helpBox.left - BUTTON_WIDTH,
                helpBox.top - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH,
                helpBox.top + BUTTON_WIDTH
        );

        detectRotateRect = new RectF(rotateRect);

        detectDeleteRect = new RectF(deleteRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectSelectRect = new RectF(selectRect);
    }

    /**
     * Grows helpBox in place, so it is called only right after helpBox is set from dstRect;
     * calling it again would add the padding twice.
     */
    private void updateHelpBoxRect() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    /**
     * 移动选定的区域
     */
    public void updatePos(float dX, float dY) {
        // A move shifts the matrix and every rectangle by the same amount; a translation does not
        // undo the detect rectangles' rotation, so they need only the offset.
        matrix.postTranslate(dX, dY);

        dstRect.offset(dX, dY);

        helpBox.offset(dX, dY);

        deleteRect.offset(dX, dY);
        rotateRect.offset(dX, dY);
        mirrorRect.offset(dX, dY);
        selectRect.offset(dX, dY);

        detectRotateRect.offset(dX, dY);
        detectDeleteRect.offset(dX, dY);
        detectMirrorRect.offset(dX, dY);
        detectSelectRect.offset(dX, dY);
    }


    /**
     * 更新缩放和旋转
     */
    public void updateRotateAndScale(float oldX, float oldY, float newX, float newY) {

        // Scale and angle come from the vector from dstRect's centre to the rotate handle before
        // and after the drag: source (100, 0) with offset (0, 100) gives target (100, 100), scale
        // 141.4 / 100 ≈ 1.41 and cosB ≈ 0.707, so angle is +45 degrees.
        float centerX = dstRect.centerX();
        float centerY = dstRect.centerY();
        // 确定目标位置
        float endX = detectRotateRect.centerX();
        float endY = detectRotateRect.centerY();
        // 开始位置
        float startX = detectRotateRect.centerX();
        float startY = detectRotateRect.centerY();

        float sourceA = startX - centerX;
        float sourceB = startY - centerY;

        // newX / newY act as the offset of the rotate handle
        float targetA = newX + endX - centerX;
        float targetB = newY + endY - centerY;

        float sourceC = (float) Math.sqrt(sourceA * sourceA + sourceB * sourceB);
        float targetC = (float) Math.sqrt(targetA * targetA + targetB * targetB);

        float scale = targetC / sourceC;

        // Checked before anything changes, so a step that would shrink the sticker below MIN_SCALE
        // of initWidth leaves it both unscaled and unrotated.
        if (dstRect.width() * scale / initWidth < MIN_SCALE) {
            return;
        }

        // Scaling about the centre keeps the sticker in place; helpBox is then rebuilt from the
        // new dstRect and padded again.
        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());
        RectUtil.scaleRect(dstRect, scale);
        helpBox.set(dstRect);
        updateHelpBoxRect();

        // offsetTo keeps each button's size and puts its top-left at the helpBox corner minus
        // BUTTON_WIDTH, so the button stays centred on that corner.
        rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        deleteRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        mirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        selectRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);

        // The detect rectangles go back to their unrotated corners first, so the rotation below
        // applies the total rotateAngle once, not on top of earlier turns.
        detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectDeleteRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectMirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectSelectRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);

        double cosB = (sourceA * targetA + sourceB * targetB) / (sourceC * targetC);

        // Float rounding can push cosB just past ±1, where acos returns NaN, so it is pulled back
        // to the nearest bound.
        if (cosB > 1 || cosB < -1) {
            cosB = cosB > 0 ? 1 : -1;
        }

        // The sign of the cross product of source and target picks the direction, since acos alone
        // only gives 0 to 180 degrees; a positive cross product gives a positive angle.
        float angle = (float) (sourceA * targetB - targetA * sourceB > 0 ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosB));

        rotateAngle += angle;
        matrix.postRotate(angle, dstRect.centerX(), dstRect.centerY());
        RectUtil.rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);

        RectUtil.rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        RectUtil.rotateRect(detectMirrorRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        RectUtil.rotateRect(detectSelectRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);

        // The frame is yellow when the truncated total angle is a multiple of 90, as with 90.4 or
        // -180, and grey otherwise, as with 45.
        if ((int) rotateAngle % 90 == 0) {
            helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        } else {
            helpBoxPaint.setColor(Color.parseColor("#D8D8D8"));
        }
    }

    public void draw(Canvas canvas) {
        // The grey fill covers dstRect without rotation, while the bitmap is drawn through the
        // matrix, which carries every move, scale and rotation.
        canvas.drawRect(dstRect, dstPaint);
        canvas.drawBitmap(bitmap, matrix, null);

        // 绘制配置项
        if (isDrawHelpTool) {
            canvas.save();
            // The frame and buttons are stored unrotated, so the canvas is turned by rotateAngle
            // about helpBox's centre, which is also dstRect's centre; save and restore keep this
            // turn off any later drawing.
            canvas.rotate(rotateAngle, helpBox.centerX(), helpBox.centerY());

            canvas.drawRoundRect(helpBox, 0, 0, helpBoxPaint);
            // 绘制按钮 首先删除
            canvas.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
            // 绘制旋转
            canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
            // 绘制镜像
            canvas.drawBitmap(mirrorBit, helpToolsRect, mirrorRect, null);
            // 绘制选择
            canvas.drawBitmap(selectBit, helpToolsRect, selectRect, null);

            canvas.restore();
        }
    }
}
