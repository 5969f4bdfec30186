/*
 * Keeps a drawable fitted and zoomed inside the view through an ImageView matrix. resetDisplay
 * rebuilds the fit matrix from the drawable and view sizes and clears the user zoom whenever the
 * drawable, the view size or the display type changes. zoomTo and panBy post onto the user matrix
 * and then call center, which pulls the image back into bounds and applies the combined matrix
 * with setImageMatrix. getScale reads only the user matrix, so a value of 1 means the image is
 * shown as fitted.
 */
package com.belrorel.souge.widget.imageEdit.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belrorel.souge.widget.imageEdit.imagezoom.graphic.IBitmapDrawable;
import com.belrorel.souge.widget.imageEdit.imagezoom.utils.IDisposable;

/**
 * 可缩放平移的图片视图的基础部分。显示矩阵 = 基础矩阵（按 DisplayType 把图放进视图）× 用户矩阵（缩放、平移）。
 * FIT_TO_SCREEN：等比缩放居中放满视图；FIT_IF_BIGGER：只在图比视图大时缩小；NONE：原尺寸居中。
 * 缩放限制在 1..maxScale 倍（相对基础矩阵），图比视图小的方向上居中，否则不露出空白。
 */
public abstract class ImageViewTouchBase extends AppCompatImageView implements IDisposable {

    public enum DisplayType {
        NONE, FIT_TO_SCREEN, FIT_IF_BIGGER
    }

    /**
     * Fit transform that scales the drawable per displayType and centres it; only resetDisplay
     * rebuilds it.
     */
    protected final Matrix baseMatrix = new Matrix();
    /**
     * User transform applied after baseMatrix, in view pixels; its X scale is the value getScale
     * reports.
     */
    protected final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused by getImageViewMatrix; callers receive a copy, never this instance.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Reused buffer for Matrix.getValues, so getScale allocates nothing.
     */
    private final float[] values = new float[9];
    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    /**
     * Upper bound used by zoomTo; the lower bound is fixed at 1.
     */
    protected float maxScale = 3f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type is required, otherwise ImageView ignores the matrix passed to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            resetDisplay();
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetDisplay();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize recomputes it and drops the user's zoom.
        resetDisplay();
    }

    /** 重新计算基础矩阵并清除用户的缩放平移。 */
    protected void resetDisplay() {
        // The superclass constructor may call setImageDrawable before this class's field
        // initializers have run, while suppMatrix is still null.
        if (suppMatrix == null) {
            return;
        }
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // With no drawable, or before layout when the size is zero, the base stays identity, but
        // the matrix is still applied below.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale = 1f;
            // Example: a 2000x1000 image in a 1000x1000 view gives fit = min(0.5, 1) = 0.5, which
            // places it at 1000x500 with 250 px above and below. FIT_IF_BIGGER caps the scale at 1
            // so small images keep their natural size, and NONE leaves it at 1.
            float fit = Math.min(vw / dw, vh / dh);
            if (displayType == DisplayType.FIT_TO_SCREEN) {
                scale = fit;
            } else if (displayType == DisplayType.FIT_IF_BIGGER) {
                scale = Math.min(1f, fit);
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** 当前的显示矩阵（拷贝）。 */
    public Matrix getImageViewMatrix() {
        // Base first, then the user matrix, so user scaling and translation work in view
        // coordinates.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return new Matrix(displayMatrix);
    }

    /** 用户缩放倍数（相对基础矩阵）。 */
    public float getScale() {
        suppMatrix.getValues(values);
        // Reads only the X scale; the uniform postScale calls keep X and Y equal, and nothing here
        // rotates.
        return values[Matrix.MSCALE_X];
    }

    public float getMaxScale() {
        return maxScale;
    }

    /** 当前图片在视图中的范围。 */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through the full display matrix into view
        // coordinates.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(r);
        return r;
    }

    public Bitmap getBitmap() {
        Drawable d = getDrawable();
        // Only these two bitmap-backed drawable kinds yield a bitmap; any other drawable gives
        // null.
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        if (d instanceof IBitmapDrawable) {
            return ((IBitmapDrawable) d).getBitmap();
        }
        return null;
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        // The scale is clamped first and then only the ratio is posted: at scale 2, asking for 6
        // with maxScale 3 posts a delta of 1.5 about the focus point.
        scale = Math.max(1f, Math.min(maxScale, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        center();
    }

    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
    }

    /** 图比视图小的方向上居中，大的方向上不露出空白。 */
    protected void center() {
        RectF r = getBitmapRect();
        if (r == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int vw = getWidth();
        int vh = getHeight();
        // Narrower than the view: centre it. For example, width 600 in a 1000 px view with left at
        // 100 gives dx = 200 - 100 = 100.
        if (r.width() <= vw) {
            dx = (vw - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < vw) {
            dx = vw - r.right;
        }
        if (r.height() <= vh) {
            dy = (vh - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < vh) {
            dy = vh - r.bottom;
        }
        // The correction is posted onto the user matrix and the image matrix is applied only here,
        // so zoomTo and panBy depend on center to show their change.
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    @Override
    public void dispose() {
        // Clearing the drawable goes through setImageDrawable, which also resets both matrices.
        setImageDrawable(null);
    }
}
