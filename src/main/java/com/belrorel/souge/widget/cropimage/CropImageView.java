/*
 * All geometry lives in one matrix applied to the drawable. resetImage fits it to cover the crop
 * rect, and pinch and drag post changes onto it. keepCovering pushes the image back after every
 * change. A change of size, margin, ratio or image recomputes the crop rect and drops any zoom or
 * pan. The export methods invert the same matrix to map the crop rect into drawable pixels.
 */
package com.belrorel.souge.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 剪裁图片的视图。中间是按 cropRatio 定比例、四周留 cropMargin 的剪裁框（圆形模式下为内切圆），
 * 框外压暗。图片至少铺满剪裁框：可拖动、双指缩放（最大为铺满时的 maxScale 倍），但不会露出框内空白。
 * generateCropBitmap 按原图像素裁出框内部分：方形模式得到框对应的原图矩形，圆形模式同尺寸、圆外透明。
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Upper zoom as a multiple of baseScale; the setter keeps it at least 1, so the zoom range is
     * never empty.
     */
    private float maxScale = 4f;
    private boolean rotateEnable;
    /**
     * Off by default: until enable() is called, touches get the plain ImageView handling.
     */
    private boolean gestureEnable;
    private boolean bounceEnable = true;
    private int cropMargin;
    private int ratioWidth = 1;
    private int ratioHeight = 1;
    private boolean circle;
    private boolean editing;

    /**
     * Image transform in view pixels; only uniform scales and translations are ever posted to it.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    /**
     * Scale at which the image just covers the crop rect; the lower bound for pinch zoom.
     */
    private float baseScale = 1f;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = Math.max(1f, maxScale);
    }

    public void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
    }

    /** 打开拖动、缩放。 */
    public void enable() {
        gestureEnable = true;
    }

    public void disable() {
        gestureEnable = false;
    }

    public void setBounceEnable(boolean bounceEnable) {
        this.bounceEnable = bounceEnable;
    }

    public void setCropMargin(int cropMargin) {
        this.cropMargin = Math.max(0, cropMargin);
        resetImage();
    }

    /** 设剪裁框宽高比并把图片复位到铺满剪裁框居中。 */
    public void setCropRatio(int width, int height) {
        if (width > 0 && height > 0) {
            ratioWidth = width;
            ratioHeight = height;
        }
        resetImage();
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public boolean isCircle() {
        return circle;
    }

    /** 手指按在图上（拖动、缩放进行中）。 */
    public boolean isEditing() {
        return editing;
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This check is needed because the super constructor can call setImageDrawable, for
        // example from an src attribute, before this class's field initializers run, while
        // cropRect is still null.
        if (cropRect != null) {
            resetImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetImage();
    }

    /**
     * Finds the widest rect of the ratio that fits in the view minus the margins, then centres it.
     * Example, 1080×600 view, margin 0, ratio 1:1: w 1080 gives h 1080 > 600, so h becomes 600, w
     * 600, left 240.
     */
    private void computeCropRect() {
        float availW = getWidth() - cropMargin * 2f;
        float availH = getHeight() - cropMargin * 2f;
        if (availW <= 0 || availH <= 0) {
            cropRect.setEmpty();
            return;
        }
        float w = availW;
        float h = w * ratioHeight / ratioWidth;
        if (h > availH) {
            h = availH;
            w = h * ratioWidth / ratioHeight;
        }
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        cropRect.set(left, top, left + w, top + h);
    }

    private void resetImage() {
        computeCropRect();
        Drawable d = getDrawable();
        if (d == null || cropRect.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The larger ratio makes both sides cover. Example: a 2000×1000 image and a 1000×1000 crop
        // give max(0.5, 1) = 1, so the image shows 2000 wide, centred with 500 hanging out on each
        // side.
        baseScale = Math.max(cropRect.width() / dw, cropRect.height() / dh);
        imageMatrix.reset();
        imageMatrix.postScale(baseScale, baseScale);
        imageMatrix.postTranslate(cropRect.centerX() - dw * baseScale / 2f, cropRect.centerY() - dh * baseScale / 2f);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    private float currentScale() {
        float[] v = new float[9];
        imageMatrix.getValues(v);
        // MSCALE_X equals the zoom only because no rotation or skew is ever posted.
        return v[Matrix.MSCALE_X];
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        return r;
    }

    private void scaleBy(float factor, float px, float py) {
        if (getDrawable() == null) {
            return;
        }
        float target = currentScale() * factor;
        float min = baseScale;
        float max = baseScale * maxScale;
        // Clamps the factor so the result lands exactly on the bound. Example: baseScale 1,
        // maxScale 4, current 3.5, factor 1.5 give target 5.25, so factor becomes 4 / 3.5 ≈ 1.14.
        if (target < min) {
            factor = min / currentScale();
        } else if (target > max) {
            factor = max / currentScale();
        }
        // Scaling about the focus point can pull an edge into the crop rect, and keepCovering
        // moves it back.
        imageMatrix.postScale(factor, factor, px, py);
        keepCovering();
    }

    /** 平移图片使其边缘不进入剪裁框内。 */
    private void keepCovering() {
        // The scale never drops below baseScale, so the image is at least as large as the crop
        // rect. Per axis at most one edge can be inside, and one translation corrects it.
        RectF b = imageBounds();
        float dx = 0;
        float dy = 0;
        if (b.left > cropRect.left) dx = cropRect.left - b.left;
        else if (b.right < cropRect.right) dx = cropRect.right - b.right;
        if (b.top > cropRect.top) dy = cropRect.top - b.top;
        else if (b.bottom < cropRect.bottom) dy = cropRect.bottom - b.bottom;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector is fed every event before the switch, so it can track pointers across the
        // whole gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                editing = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchors to a finger that stays down. If pointer index 0 is lifting, index 1
                // is used, otherwise index 0. Without this, the next one-finger move would jump by
                // the distance between the fingers.
                int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, but lastX/lastY still update, so no jump
                // follows when the pinch ends.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                editing = false;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        Path mask = new Path();
        // EVEN_ODD leaves the area inside both shapes unfilled, so only the part outside the crop
        // shape is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circle) {
            mask.addOval(cropRect, Path.Direction.CW);
        } else {
            mask.addRect(cropRect, Path.Direction.CW);
        }
        canvas.drawPath(mask, maskPaint);
        if (circle) {
            canvas.drawOval(cropRect, borderPaint);
        } else {
            canvas.drawRect(cropRect, borderPaint);
        }
    }

    /**
     * Uses a BitmapDrawable's own bitmap. Other drawables are drawn at their intrinsic size into a
     * new ARGB_8888 bitmap, matching the coordinates getCropRectInBitmap returns.
     */
    private Bitmap sourceBitmap() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }

    /**
     * 剪裁框在原图上对应的区域（原图像素坐标，已限制在原图内）。
     */
    public RectF getCropRectInBitmap() {
        Drawable d = getDrawable();
        if (d == null || cropRect.isEmpty()) {
            return new RectF();
        }
        // Inverting maps view pixels back to drawable coordinates. Example: scale 2 and
        // translation (-100, 200) map the crop (40, 460, 1040, 1460) to (70, 130, 570, 630).
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF r = new RectF(cropRect);
        inverse.mapRect(r);
        // No overlap yields an empty rect, which generateCropBitmap turns into null.
        if (!r.intersect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight())) {
            r.setEmpty();
        }
        return r;
    }

    /**
     * 按原图像素裁出剪裁框里的部分；圆形模式下圆外透明。没有图时返回 null。
     */
    public Bitmap generateCropBitmap() {
        Bitmap src = sourceBitmap();
        if (src == null) {
            return null;
        }
        RectF r = getCropRectInBitmap();
        int left = Math.round(r.left);
        int top = Math.round(r.top);
        // Rounding both ends can reach one pixel past the bitmap, hence the cap. Example: left
        // 70.5 and width 499.5 on a 570-wide bitmap round to 71 and 500, and 570 − 71 caps the
        // width at 499.
        int width = Math.min(Math.round(r.width()), src.getWidth() - left);
        int height = Math.min(Math.round(r.height()), src.getHeight() - top);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap square = Bitmap.createBitmap(src, left, top, width, height);
        if (!circle) {
            return square;
        }
        // 圆外像素置为透明（按像素中心是否落在内切椭圆内判断）
        Bitmap out = square.copy(Bitmap.Config.ARGB_8888, true);
        out.setHasAlpha(true);
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        float rx = width / 2f;
        float ry = height / 2f;
        for (int y = 0; y < height; y++) {
            // Pixel centres are normalised to the unit circle. Example, 4×4: pixel (0, 0) gives dx
            // = dy = −0.75 and a sum of 1.125 > 1, so it becomes transparent.
            float dy = (y + 0.5f - ry) / ry;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f - rx) / rx;
                if (dx * dx + dy * dy > 1f) {
                    pixels[y * width + x] = Color.TRANSPARENT;
                }
            }
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
