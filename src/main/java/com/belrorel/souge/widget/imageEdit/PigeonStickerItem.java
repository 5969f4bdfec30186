/*
 * Holds one editable image placed on a view: the source bitmap, a Matrix that maps it onto the
 * view, and the rectangles for its selection frame and its mirror and rotate handles. init sets
 * the starting layout, then updatePos and updateRotateAndScale change the matrix and every
 * rectangle together, so drawing and hit testing stay aligned. The bitmap that is drawn,
 * showBitmap, is rebuilt from the untouched source whenever mirroring or an enhancement value
 * changes. The two handle icons are static, so they are decoded once and shared by all instances.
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
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.RectUtil;

public class PigeonStickerItem {

    private Bitmap bitmap;
    public Matrix matrix;
    public Rect srcRect;
    public RectF dstRect;
    public RectF helpBox;
    public float rotateAngle = 0;
    public Rect helpToolsRect;
    public boolean isDrawHelpTool = false;
    public RectF rotateRect;
    public RectF detectRotateRect;
    public RectF detectMirrorRect;
    public RectF mirrorRect;
    public String bitmapPath;
    private Paint dstPaint = new Paint();
    private Paint paint = new Paint();
    public Paint helpBoxPaint = new Paint();
    private Paint debugPaint = new Paint();
    /**
     * Loaded by the first constructor call and reused by later instances; init reads mirrorBit's
     * size, so a constructor must run before init.
     */
    private static Bitmap rotateBit;
    private static Bitmap mirrorBit;
    private static final float MIN_SCALE = 0.15f;
    private static final int HELP_BOX_PAD = 25;
    private static final int BUTTON_WIDTH = 30;
    public boolean mirror = false;
    /**
     * Width of dstRect right after init; updateRotateAndScale compares the current width with it
     * to enforce MIN_SCALE.
     */
    public float initWidth;
    public int saturationNum = 128;
    public int brightNum = 128;
    public int contrastNum = 128;
    public float shapen = 0.3f;
    public Bitmap showBitmap;
    public PhotoEnhance photoEnhance;

    public PigeonStickerItem(Context context) {
        helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4);

        dstPaint = new Paint();
        dstPaint.setColor(Color.RED);
        dstPaint.setAlpha(120);

        debugPaint = new Paint();
        debugPaint.setColor(Color.GREEN);
        debugPaint.setAlpha(120);

        if (mirrorBit == null) {
            mirrorBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_beauty_pigeon_element_mirror);
        }

        if (rotateBit == null) {
            rotateBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_beauty_pigeon_element_rotation);
        }

    }

    /**
     * Fits the image to a fraction of parentHeight (82% when scaleType is 0, otherwise 70%), keeps
     * its aspect ratio and pins it to the bottom-left with HELP_BOX_PAD spacing. For example, with
     * parentHeight 1000, scaleType 0 and a 400x800 bitmap, height is 820, width is 410 and dstRect
     * becomes (25, 155, 435, 975).
     */
    public void init(Bitmap bitmap, View parent, int parentWidth, int parentHeight, int scaleType) {
        this.bitmap = bitmap;
        this.showBitmap = bitmap;
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int height;
        if (scaleType == 0) {
            height = (int) (parentHeight * 0.82);
        } else {
            height = (int) (parentHeight * 0.7);
        }
        double ratioByHeight = (bitmap.getWidth() / (double) bitmap.getHeight());
        int width = (int) (ratioByHeight * height);
        dstRect = new RectF(HELP_BOX_PAD, parentHeight - height - HELP_BOX_PAD, width + HELP_BOX_PAD, parentHeight - HELP_BOX_PAD);
        matrix = new Matrix();
        // Translating first and then scaling about dstRect's top-left corner leaves bitmap pixel
        // (0,0) on that corner, so the bitmap fills dstRect exactly.
        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight(), dstRect.left, dstRect.top);
        initWidth = dstRect.width();

        helpBox = new RectF(dstRect);
        updateHelpBoxRect();

        // Both icons are drawn from this source rectangle, which is sized from the mirror icon.
        helpToolsRect = new Rect(0, 0, mirrorBit.getWidth(), mirrorBit.getHeight());
        // Each handle is a 60x60 square centred on a corner of helpBox: mirror on the top-left,
        // rotate on the bottom-right.
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);

        // The detect rectangles are copies used for hit testing; unlike the drawn handles, they
        // are later rotated to match the on-screen rotation.
        detectRotateRect = new RectF(rotateRect);
        detectMirrorRect = new RectF(mirrorRect);
    }

    /**
     * Grows helpBox outward by HELP_BOX_PAD on every side. The change is relative, so callers
     * reset helpBox from dstRect first or the padding would build up.
     */
    private void updateHelpBoxRect() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    public void updatePos(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        helpBox.offset(dx, dy);
        rotateRect.offset(dx,dy);
        mirrorRect.offset(dx,dy);
        detectRotateRect.offset(dx,dy);
        detectMirrorRect.offset(dx,dy);
    }

    /**
     * Treats the drag as moving the rotate handle. The ratio of the handle's old and new distances
     * from the image centre gives the scale, and the angle between those two vectors gives the
     * rotation. For example, handle offset (100, 0) dragged by (0, 100) gives (100, 100): scale
     * 141.4/100 = 1.414 and a cosine of 0.707, which is 45 degrees. The cross product 100*100 -
     * 100*0 is positive, so the angle is +45.
     */
    public void updateRotateAndScale(float oldx, float oldy, float dx, float dy) {
        float centerX = dstRect.centerX();
        float centerY = dstRect.centerY();

        float x = detectRotateRect.centerX();
        float y = detectRotateRect.centerY();

        float x1 = x - centerX;
        float y1 = y - centerY;

        float x2 = dx + x - centerX;
        float y2 = dy + y - centerY;

        float lineLength1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float lineLength2 = (float) Math.sqrt(x2 * x2 + y2 * y2);

        float scale = lineLength2 / lineLength1;
        float curScale = dstRect.width() * scale / initWidth;

        // A drag that would shrink the image below 15% of its starting width is dropped whole, so
        // neither the scale nor the rotation is applied.
        if (curScale < MIN_SCALE) {
            return;
        }

        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());

        // dstRect, helpBox and the drawn handles stay axis-aligned and unrotated; the rotation is
        // applied only through the matrix, the canvas in draw and the detect rectangles.
        RectUtil.scaleRect(dstRect, scale);
        helpBox.set(dstRect);
        updateHelpBoxRect();

        rotateRect.offsetTo(helpBox.right-BUTTON_WIDTH, helpBox.bottom-BUTTON_WIDTH);
        mirrorRect.offsetTo(helpBox.left-BUTTON_WIDTH, helpBox.top-BUTTON_WIDTH);

        detectRotateRect.offsetTo(helpBox.right-BUTTON_WIDTH, helpBox.bottom-BUTTON_WIDTH);
        detectMirrorRect.offsetTo(helpBox.left-BUTTON_WIDTH, helpBox.top-BUTTON_WIDTH);

        double cosValue = (x1 * x2 + y1 * y2)
                / (lineLength1 * lineLength2);
        // Rounding can push the cosine just outside [-1, 1], where acos gives NaN, so it is
        // clamped.
        cosValue = Math.max(-1.0, Math.min(1.0, cosValue));
        float angle = (x1 * y2 - x2 * y1) > 0 ? 1 : -1;
        angle = angle * (float) Math.toDegrees(Math.acos(cosValue));
        rotateAngle += angle;
        matrix.postRotate(angle, dstRect.centerX(), dstRect.centerY());

        // The detect rectangles were just reset to their unrotated corners, so they are rotated by
        // the total rotateAngle, not by this step's angle.
        RectUtil.rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
        RectUtil.rotateRect(detectMirrorRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);

        // The cast truncates, so an angle such as 180.7 or -90 counts as aligned and uses the
        // first frame colour; any other angle uses the grey.
        if ((int) rotateAngle % 90 == 0) {
            helpBoxPaint.setColor(Color.parseColor("#FFCF00"));
        } else {
            helpBoxPaint.setColor(Color.parseColor("#D8D8D8"));
        }

    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(showBitmap, matrix, null);
        if (isDrawHelpTool) {
            canvas.save();
            // The frame and handles are drawn as unrotated rectangles on a canvas turned about
            // helpBox's centre. That centre equals dstRect's centre because the padding is
            // symmetric, so the frame lines up with the rotated bitmap.
            canvas.rotate(rotateAngle, helpBox.centerX(), helpBox.centerY());
            canvas.drawRoundRect(helpBox, 0, 0, helpBoxPaint);
            canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
            canvas.drawBitmap(mirrorBit, helpToolsRect, mirrorRect, null);
            canvas.restore();
        }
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
     * Always starts from the original bitmap and applies mirroring first, then brightness,
     * contrast and saturation, so repeated changes do not pile up on one another.
     */
    public void setTempBitmap(){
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
