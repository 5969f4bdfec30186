/*
 * Holds the state of one bitmap sticker on an editing canvas: its matrix, an axis-aligned
 * destination rectangle, a padded frame, three corner buttons (delete top-right, rotate/scale
 * bottom-right, mirror top-left), and copies of the button rectangles used for hit testing. init
 * must run first, since it creates the matrix and every rectangle the other methods change. Drags
 * go to updatePos, the rotate handle to updateRotateAndScale, and draw paints the bitmap through
 * the matrix plus, when isDrawHelpTool is set, the frame and buttons rotated by rotateAngle. The
 * colour, sharpen and mirror setters store their value and rebuild showBitmap from the source
 * bitmap.
 */
package com.belrorel.souge.widget.imageEdit;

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
import com.belrorel.souge.ui.beautyPigeon.util.PhotoEnhance;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.RectUtil;

/**
 * 鸽报眼贴纸的信息
 */

public class PigeonEyeStickerItem {

    /**
     * Inset (15dp in pixels) of the first placement from the canvas's top and right edges.
     */
    private int margin;
    /**
     * 最小缩放到原image的初始大小的15%
     */
    private static final float MIN_SCALE = 0.15f;
    /**
     * Pixels by which the frame extends past dstRect on each side.
     */
    private static final int HELP_BOX_PAD = 25;
    public RectF dstRect; //Sticker 的目的区域
    public Rect srcRect;  //Sticker 的原始区域
    public RectF helpBox; //边框区域
    public RectF deleteRect; //删除按钮区域
    public RectF rotateRect; //旋转按钮区域
    public RectF mirrorRect;
    /**
     * 旋转、缩放按钮的实际区域
     * <p/>
     * 实际知识点击区域应该只包含按钮
     * 但是由于受控件宽和长相等的限制
     * 所以把矩形变大了，但是在触摸区域判定的时候 只判断 矩形内切圆，就是模拟按钮的点击区域了
     */
    public RectF detectRotateRect;
    public RectF detectDeleteRect;
    public RectF detectMirrorRect;
    public Rect helpToolsRect; //控制按钮的区域

    public float rotateAngle = 0; //旋转角度
    //初始化Sticker的宽度
    public float initWidth; //开始时候的宽度

    /**
     * Static, so the icons decode once and are shared by every sticker; the first constructed
     * item's context loads them.
     */
    private static Bitmap deleteBit, rotateBit, mirrorBit;//右上角删除按钮资源,右下角旋转按钮资源,左上角镜像按钮资源

    public Matrix matrix; //图片变幻矩阵

    private Paint paint;
    public Paint helpBoxPaint;
    private Paint debugPaint;

    public boolean isDrawHelpTool = false; //画旋转、删除图标
    private Paint dstPaint;

    private Bitmap bitmap; //贴图Bitmap

    public boolean mirror = false;

    public int saturationNum = 128;//饱和度调节
    public int brightNum = 128;//亮度调节
    public int contrastNum = 128;//对比度调节
    /**
     * What draw paints; bitmap keeps the unmodified source so effects are rebuilt from it.
     */
    public Bitmap showBitmap;

    public PhotoEnhance photoEnhance;
    public float shapen = 0.3f;
    public String bitmapPath;


    /**
     * 按钮半径应该和 Constants 中的变量 STICKER_BTN_HALF_SIZE 一致
     */
    private static final int BUTTON_WIDTH = 30;

    public PigeonEyeStickerItem(Context context) {
        paint = new Paint();
        helpBoxPaint = new Paint();
        helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4f);

        dstPaint = new Paint();
        dstPaint.setColor(Color.RED);
        dstPaint.setAlpha(120);
        debugPaint = new Paint();
        debugPaint.setColor(Color.GREEN);
        debugPaint.setAlpha(120);

        if (deleteBit == null) {
            deleteBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_beauty_pigeon_element_close);
        }
        if (rotateBit == null) {
            rotateBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_beauty_pigeon_element_rotation);
        }
        if (mirrorBit == null) {
            mirrorBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_beauty_pigeon_element_mirror);
        }
        margin = DisplayUtil.dip2px(context, 15);
    }


    /**
     * Places a square of 30% of canvasWidth at the top-right, inset by margin; contentView,
     * canvasHeight and bottomMargin are not read. Example: canvasWidth 1000 and margin 45 give
     * size 300 and dstRect (655,45)-(955,345).
     */
    public void init(Bitmap drawable, View contentView, int canvasWidth, int canvasHeight, int bottomMargin) {
        bitmap = drawable;
        showBitmap = bitmap;
        //原图
        srcRect = new Rect(0, 0, drawable.getWidth(), drawable.getHeight());
        //贴图控制区域
        int size = (int) (canvasWidth * 0.3);
        dstRect = new RectF(canvasWidth - size - margin,
                margin,
                canvasWidth - size - margin + size,
                margin + size);

        //创建矩阵，并对初始位置进行变化
        matrix = new Matrix();
        // Translating first and then scaling about dstRect's top-left keeps that corner fixed
        // while the bitmap is squeezed to size by size, so a non-square bitmap is stretched to a
        // square.
        matrix.postTranslate(dstRect.left, dstRect.top);
        float scaleX = size / (float) drawable.getWidth();
        float scaleY = size / (float) drawable.getHeight();
        matrix.postScale(scaleX, scaleY, dstRect.left, dstRect.top);

        // MIN_SCALE is measured against this width.
        initWidth = dstRect.width();

        //帮助边框、按钮bitmap区域
        helpBox = new RectF(dstRect);
        // helpBox becomes dstRect grown by HELP_BOX_PAD, and each button below is a square of side
        // 2*BUTTON_WIDTH centred on one of its corners.
        updateHelpBoxRect();
        // The delete icon's bounds are the source rectangle for all three icons in draw.
        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());

        //删除按钮
        deleteRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        //旋转、缩放按钮
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        //镜像按钮
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        //实际区域
        detectRotateRect = new RectF(rotateRect);
        // The detect copies start equal to the drawn rectangles but are later rotated with the
        // sticker for hit testing; the drawn ones stay unrotated because draw rotates the canvas
        // instead.
        detectDeleteRect = new RectF(deleteRect);
        detectMirrorRect = new RectF(mirrorRect);
    }

    /**
     * 放大边框
     */
    private void updateHelpBoxRect() {
        // Pads in place, so callers first reset helpBox to dstRect; a second call would pad again.
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    /**
     * 更新贴图区域
     *
     * @param dx dx
     * @param dy dy
     */
    public void updatePos(float dx, float dy) {
        //对图片的操作
        matrix.postTranslate(dx, dy);
        //对边界的操作
        dstRect.offset(dx, dy);
        //对边框的操作
        helpBox.offset(dx, dy);

        //对所有按钮的操作
        deleteRect.offset(dx, dy);
        rotateRect.offset(dx, dy);
        mirrorRect.offset(dx, dy);
        //重新定位
        detectRotateRect.offset(dx, dy);
        // The hit rectangles get the same shift as the matrix and drawn rectangles, keeping
        // touches aligned with the dragged sticker.
        detectDeleteRect.offset(dx, dy);
        detectMirrorRect.offset(dx, dy);
    }

    /**
     * 点击判定后
     * 根据手势滑动距离，在以图片中心为原点的坐标系中，计算图片的缩放和旋转
     * 通过坐标系的变化，求得图片坐标系变换后的相对距离
     * 点乘公式 = 两向量的模相乘再乘剑的余弦值
     * 求出 model1*model2*cos@ 计算得出余弦值，根据余弦值求出角度，再求得 sin@ 的值，通过反正切（此处使用的是反余弦）
     * 求出角度
     *
     * @param sX      未使用，起点取旋转按钮中心
     * @param sY      未使用，起点取旋转按钮中心
     * @param offsetX x滑动距离
     * @param offsetY y滑动距离
     */
    public void updateRotateAndScale(float sX, float sY, float offsetX, float offsetY) {
        //图片中心
        float centerX = dstRect.centerX();
        float centerY = dstRect.centerY();

        //旋转按钮中心
        float rotateCenterX = detectRotateRect.centerX();
        float rotateCenterY = detectRotateRect.centerY();

        //变化前
        float vX = rotateCenterX - centerX;
        // v runs from the sticker's centre to the rotate handle's centre, n is v plus the finger's
        // offset; sX and sY are not read.
        float vY = rotateCenterY - centerY;
        //变化后
        float nVx = offsetX + rotateCenterX - centerX;
        float nVy = offsetY + rotateCenterY - centerY;

        //求模
        float sV = (float) Math.sqrt(vX * vX + vY * vY);
        float nSV = (float) Math.sqrt(nVx * nVx + nVy * nVy);

        //计算缩放比
        float scale = nSV / sV;

        // Scale is the ratio of lengths; example: a handle 100 px right of centre dragged by
        // (50,0) gives lengths 100 and 150, scale 1.5.
        float newWidth = dstRect.width() * scale;
        // A step that would leave the width below 15% of initWidth is dropped whole, its rotation
        // included.
        if ((newWidth / initWidth) < MIN_SCALE) {
            return;
        }

        //更新缩放
        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());

        //更新 dstRect 等效果果图
        RectUtil.scaleRect(dstRect, scale);
        // The frame is rebuilt from the scaled dstRect rather than scaled itself, so its padding
        // stays HELP_BOX_PAD pixels at every size.
        helpBox.set(dstRect);
        updateHelpBoxRect();

        // offsetTo keeps each rectangle's size and moves its top-left to BUTTON_WIDTH above and
        // left of the matching frame corner; the detect copies are then rotated anew below by the
        // full rotateAngle.
        rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        deleteRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        mirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectDeleteRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectMirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);

        //获取含弧度的 cos值
        float cos = (vX * nVx + vY * nVy) / (sV * nSV);
        //更新旋转角度
        cos = Math.max(-1f, Math.min(1f, cos));
        //求弧度 再根据弧度求角度
        float angle = (float) Math.toDegrees(Math.acos(cos));
        //这里的 cross 和 Android 中的叉乘不一样   结果 >0  为逆时针   <0 为顺时针 =0 为平行)
        float cross = vX * nVy - nVx * vY;
        // cos is clamped to [-1,1] so rounding cannot make acos return NaN; acos only spans 0 to
        // 180 degrees, so the cross product's sign picks the direction, zero counting as -1.
        // Example: v (100,0), n (100,100) give cos 0.707, angle 45, cross 10000, so +45.
        int flag = cross > 0 ? 1 : -1;
        //更新旋转角度
        rotateAngle += flag * angle;
        // The int cast truncates toward zero, so 90.7 counts as a right angle while 89.9 does not;
        // only then does the frame take the first colour.
        if (((int) rotateAngle) % 90 == 0) {
            helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        } else {
            helpBoxPaint.setColor(Color.parseColor("#D8D8D8"));
        }
        // The matrix turns by this step's angle about dstRect's centre while rotateAngle keeps the
        // running total; dstRect itself stays axis-aligned.
        matrix.postRotate(flag * angle, dstRect.centerX(), dstRect.centerY());

        //更新 按钮的区域  因为旋转时更新矩阵 原来的区域是不会变化的，这里其实是更新了绘制点位
        //所以对于点击区域要根据图片做对应的旋转
        RectUtil.rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        // Hit rectangles are rotated by the total angle about the same centre, following where
        // draw's canvas rotation puts the icons.
        RectUtil.rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        RectUtil.rotateRect(detectMirrorRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
    }

    public void draw(Canvas canvas) {
        //绘制贴图
        canvas.drawBitmap(showBitmap, matrix, null);
        // Frame and icons are drawn in unrotated coordinates on a canvas rotated by rotateAngle
        // about helpBox's centre; save and restore confine that rotation to them.
        if (isDrawHelpTool) {
            canvas.save();
            canvas.rotate(rotateAngle, helpBox.centerX(), helpBox.centerY());
            //绘制辅助内容
            //画边框
            canvas.drawRoundRect(helpBox, 0, 0, helpBoxPaint);
            //画右上角 删除按钮
            canvas.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
            //画右下角 缩放按钮
            canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
            //画左上角 镜像按钮
            canvas.drawBitmap(mirrorBit, helpToolsRect, mirrorRect, null);
            canvas.restore();
        }
    }

    /**
     * Each call stores the levels and runs a full rebuild of showBitmap.
     */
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
     * Starts from the source bitmap every time, mirroring it if set, then applies brightness,
     * contrast and saturation through a new PhotoEnhance kept in photoEnhance, so repeated calls
     * do not compound earlier effects.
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
