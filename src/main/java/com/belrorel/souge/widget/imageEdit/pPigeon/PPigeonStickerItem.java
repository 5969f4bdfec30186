/*
 * Holds one placed sticker image. It loads the bitmap, maps it into a destination rectangle with a
 * Matrix, and keeps handle and menu rectangles that follow it. One of the init overloads must run
 * before updatePos, updateRotateAndScale or draw, because those read the matrix, dstRect and
 * handle rectangles that init creates. Handle drags scale the sticker about its centre and
 * re-anchor the handles and menu at the box's bottom-right corner. Mirror and enhancement changes
 * always rebuild showBitmap from the unedited bitmap. draw renders showBitmap, and an optional
 * neck overlay, through the shared matrix.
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
import com.belrorel.souge.ui.beautyPigeon.util.PhotoEnhance;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.RectUtil;

/**
 * Sticker 的item,其中会有被渲染的Item bitmap.
 */
public class PPigeonStickerItem {
    /**
     * Half the side of each square handle: handles span corner ± BUTTON_WIDTH, so each is 60 px
     * across and centred on a corner of helpBox.
     */
    private static final int BUTTON_WIDTH = 30;
    /**
     * Added to every side of helpBox by updateHelpBoxRect; at 0 the frame lies exactly on dstRect.
     */
    private static final int HELP_BOX_PAD = 0;
    /**
     * Smallest allowed dstRect width as a fraction of initWidth; a scale step that would go below
     * it is dropped whole.
     */
    private static final float MIN_SCALE = 0.15f;
    /**
     * 4个辅助工具的bitmap
     */
    private static Bitmap rotateBit;
    private static Bitmap mirrorBit;
    private static Bitmap selectBit;
    private static Bitmap menuBit;
    /**
     * 占位必要属性
     */
    public String bitmapPath;
    /**
     * Unedited image from init; setTempBitmap derives showBitmap from it each time, so repeated
     * edits do not stack on each other.
     */
    private Bitmap bitmap;
    /**
     * 处理过的bitmap temp
     */
    public Bitmap showBitmap;
    /**
     * Optional overlay set by addNeck and drawn with the sticker's matrix; showNeckBitmap is its
     * mirrored copy while mirror is set.
     */
    public Bitmap neckBitmap;
    public Bitmap showNeckBitmap;
    public Rect srcRect;
    public RectF dstRect;
    /**
     * Maps bitmap pixels to canvas space; dstRect is kept in step as the axis-aligned area the
     * bitmap covers.
     */
    public Matrix matrix;
    public RectF helpBox;
    public Rect helpToolsRect;
    /**
     * dstRect width right after init, the reference that MIN_SCALE is measured against.
     */
    public float initWidth;
    public RectF rotateRect;
    public RectF mirrorRect;//镜像
    public RectF menuRect;
    public RectF menuBeautyRect;//美颜
    public RectF menuMirrorRect;//穿搭
    public RectF menuUnlockRect;//解锁
    public boolean isDrawHelpTool = false;
    public boolean isLocked = true;
    public boolean isDrawMenu = false;
    /**
     * 点击事件区域
     */
    public RectF detectRotateRect;
    public RectF detectMirrorRect;//镜像
    public RectF detectMenuMirrorRect;
    public RectF detectMenuBeautyRect;//美颜
    public RectF detectMenuUnlockRect;//解锁
    public Rect helpMenuRect;
    /**
     * 画笔
     */
    private Paint dstPaint = new Paint();
    private Paint paint = new Paint();
    public Paint helpBoxPaint = new Paint();
    private Paint debugPaint = new Paint();
    /**
     * 开关元素
     */
    public boolean mirror = false;
    public PhotoEnhance photoEnhance;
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
     * 安全距离
     */
    private int margin;

    public PPigeonStickerItem(Context context) {
        helpBoxPaint.setColor(Color.parseColor("#54A0FC"));
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4f);

        dstPaint = new Paint();
        dstPaint.setColor(Color.RED);
        dstPaint.setAlpha(120);

        debugPaint = new Paint();
        debugPaint.setColor(Color.GREEN);
        debugPaint.setAlpha(120);

        if (rotateBit == null) {
            rotateBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_element_rotation);
        }

        if (mirrorBit == null) {
            mirrorBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_element_mirror);
        }
        if (selectBit == null) {
            selectBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_element_select);
        }

        if (menuBit == null) {
            menuBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_element_menu_pigeon);
        }

        margin = DisplayUtil.dip2px(context, 15f);
    }

    /**
     * Mirrors the neck at load time when mirror is already on, so it matches a sticker that was
     * flipped before the neck was added.
     */
    public void addNeck(String url, int width, int height) {
        neckBitmap = ImageUtils.getBitmap(url, width, height);
        if (mirror) {
            showNeckBitmap = ImageUtils.mirrorBitmap(neckBitmap);
        } else {
            showNeckBitmap = neckBitmap;
        }
    }

    /**
     * Places the sticker in the bottom-left corner of a pw×ph area, 60% of ph tall, with its width
     * taken from the bitmap's aspect ratio.
     */
    public void init(String path, View view, int pw, int ph) {
        bitmapPath = path;
        bitmap = ImageUtils.getBitmap(path, pw, ph);
        showBitmap = bitmap;
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        int deBitmapHeight = (int) (ph * 0.6);
        // Example: ph 1000 and a 500×1000 bitmap give height 600, width 300, and dstRect (0, 400,
        // 300, 1000).
        int deBitmapWidth = (int) (((double) bitmap.getWidth() / bitmap.getHeight()) * deBitmapHeight);

        dstRect = new RectF(0 + 0, ph - deBitmapHeight - 0, deBitmapWidth + 0, ph - 0);
        matrix = new Matrix();

        matrix.postTranslate(dstRect.left, dstRect.top);
        // Translate, then scale about (left, top): bitmap corner (500, 1000) goes to (500, 1400),
        // then to (300, 1000), matching dstRect.
        matrix.postScale((float) deBitmapWidth / bitmap.getWidth(), (float) deBitmapHeight / bitmap.getHeight(), dstRect.left, dstRect.top);

        initWidth = dstRect.width();

        helpBox = new RectF(dstRect);
        updateHelpBoxRect();
        //经过调整的辅助框
        helpToolsRect = new Rect(0, 0, rotateBit.getWidth(), rotateBit.getHeight());
        // Rotate handle centred on the bottom-right corner of helpBox, mirror handle on the
        // bottom-left one.
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);

        // pw / 2 is integer division before widening, so an odd pw loses half a pixel; the height
        // follows the menu icon's aspect ratio.
        float menuPicWidth = pw / 2;
        float menuPicHeight = (float) menuBit.getHeight() / (float) menuBit.getWidth() * menuPicWidth;
        helpMenuRect = new Rect(0, 0, menuBit.getWidth(), menuBit.getHeight());
        // Menu's bottom-right corner sits at the rotate handle's top-left corner, so the menu
        // opens above and left of it.
        menuRect = new RectF(helpBox.right - BUTTON_WIDTH - menuPicWidth, helpBox.bottom - BUTTON_WIDTH - menuPicHeight, helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        // The menu is split into three equal-width slots, left to right: beauty, mirror and
        // unlock. With pw 1000, each slot is about 166.7 px wide.
        menuBeautyRect = new RectF(this.menuRect.left, this.menuRect.top, this.menuRect.left + menuPicWidth / 3, this.menuRect.bottom);
        menuMirrorRect = new RectF(menuBeautyRect.right, menuBeautyRect.top, menuRect.right - menuPicWidth / 3, menuRect.bottom);
        menuUnlockRect = new RectF(menuMirrorRect.right, menuMirrorRect.top, menuRect.right, menuRect.bottom);

        detectRotateRect = new RectF(rotateRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectMenuBeautyRect = new RectF(menuBeautyRect);
        detectMenuMirrorRect = new RectF(menuMirrorRect);
        detectMenuUnlockRect = new RectF(menuUnlockRect);
    }

    /**
     * Same setup as the other init, but it fills the given rectangle exactly, so the x and y scale
     * factors can differ and distort the image.
     */
    public void init(String path, int pw, int ph, float left, float top, float right, float bottom) {
        bitmapPath = path;
        bitmap = ImageUtils.getBitmap(path, pw, ph);
        showBitmap = bitmap;
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        dstRect = new RectF(left, top, right, bottom);
        matrix = new Matrix();

        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale((float) dstRect.width() / bitmap.getWidth(), (float) dstRect.height() / bitmap.getHeight(), dstRect.left, dstRect.top);

        initWidth = dstRect.width();

        helpBox = new RectF(dstRect);
        updateHelpBoxRect();
        //经过调整的辅助框
        helpToolsRect = new Rect(0, 0, rotateBit.getWidth(), rotateBit.getHeight());
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);

        float menuPicWidth = pw / 2;
        float menuPicHeight = (float) menuBit.getHeight() / (float) menuBit.getWidth() * menuPicWidth;
        helpMenuRect = new Rect(0, 0, menuBit.getWidth(), menuBit.getHeight());
        menuRect = new RectF(helpBox.right - BUTTON_WIDTH - menuPicWidth, helpBox.bottom - BUTTON_WIDTH - menuPicHeight, helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        menuBeautyRect = new RectF(this.menuRect.left, this.menuRect.top, this.menuRect.left + menuPicWidth / 3, this.menuRect.bottom);
        menuMirrorRect = new RectF(menuBeautyRect.right, menuBeautyRect.top, menuRect.right - menuPicWidth / 3, menuRect.bottom);
        menuUnlockRect = new RectF(menuMirrorRect.right, menuMirrorRect.top, menuRect.right, menuRect.bottom);

        detectRotateRect = new RectF(rotateRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectMenuBeautyRect = new RectF(menuBeautyRect);
        detectMenuMirrorRect = new RectF(menuMirrorRect);
        detectMenuUnlockRect = new RectF(menuUnlockRect);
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
     * Moves the matrix and every rectangle by the same offset, so the drawing, frame, handles and
     * hit areas stay aligned.
     */
    public void updatePos(float dx, float dy) {
        this.matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        helpBox.offset(dx, dy);
        rotateRect.offset(dx, dy);
        mirrorRect.offset(dx, dy);

        detectRotateRect.offset(dx, dy);
        detectMirrorRect.offset(dx, dy);


        this.menuRect.offset(dx, dy);
        menuBeautyRect.offset(dx, dy);
        menuMirrorRect.offset(dx, dy);
        menuUnlockRect.offset(dx, dy);
        detectMenuBeautyRect.offset(dx, dy);
        detectMenuMirrorRect.offset(dx, dy);
        detectMenuUnlockRect.offset(dx, dy);

    }


    /**
     * dx and dy are the pointer movement relative to the rotate handle's centre; only the distance
     * from the sticker's centre sets the scale.
     */
    public void updateRotateAndScale(float oldX, float oldY, float dx, float dy) {
        float centerX = dstRect.centerX();
        float centerY = dstRect.centerY();
        float x = detectRotateRect.centerX();
        float y = detectRotateRect.centerY();

        float pointerLength = (float) Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));


        float x1 = dx;
        float y1 = dy;
        float x2 = x1 + x;
        float y2 = y1 + y;
        float newPointerLength = (float) Math.sqrt((x2 - centerX) * (x2 - centerX) + (y2 - centerY) * (y2 - centerY));
        // Example: the handle is 100 px from the centre and moves to 150 px, so scale is 1.5 and
        // the sticker grows by half about its centre.
        float scale = newPointerLength / pointerLength;
        // With initWidth 300, any step that would make the width under 45 px returns early,
        // leaving all state as it was.
        if (dstRect.width() * scale / initWidth < MIN_SCALE) {
            return;
        }

        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());
        RectUtil.scaleRect(dstRect, scale);
        helpBox.set(dstRect);
        updateHelpBoxRect();
        // The handles keep their 60 px size; offsetTo puts their top-left corners 30 px up-left of
        // the new corners, so they stay centred on them.
        rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        mirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectMirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);


        // The menu is re-anchored but not resized; the slot offsets reuse the thirds of its
        // current width, so the slots line up as in init.
        float menuPicWidth = menuRect.right - menuRect.left;
        float menuPicHeight = menuRect.bottom - menuRect.top;
        menuRect.offsetTo(helpBox.right - BUTTON_WIDTH - menuPicWidth, helpBox.bottom - BUTTON_WIDTH - menuPicHeight);
        menuBeautyRect.offsetTo(menuRect.left, menuRect.top);
        menuMirrorRect.offsetTo(this.menuRect.left + menuPicWidth / 3, menuRect.top);
        menuUnlockRect.offsetTo(menuRect.right - menuPicWidth / 3, menuRect.top);
        detectMenuBeautyRect.offsetTo(menuRect.left, menuRect.top);
        detectMenuMirrorRect.offsetTo(menuRect.left + menuPicWidth / 3, menuRect.top);
        detectMenuUnlockRect.offsetTo(menuRect.right - menuPicWidth / 3, menuRect.top);
    }


    /**
     * Paints in order: image, neck overlay, then frame and handles, then menu. Later items cover
     * earlier ones, and both overlays use the same matrix.
     */
    public void draw(Canvas canvas) {
        canvas.drawBitmap(showBitmap, matrix, null);
        if (showNeckBitmap != null) {
            canvas.drawBitmap(showNeckBitmap, matrix, null);
        }
        if (isDrawHelpTool) {
            canvas.save();
            canvas.drawRoundRect(helpBox, 0, 0, helpBoxPaint);
            canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
            canvas.drawBitmap(mirrorBit, helpToolsRect, mirrorRect, null);

            canvas.restore();
        }
        if (isDrawMenu) {
            canvas.save();
            canvas.drawBitmap(menuBit, helpMenuRect, menuRect, null);
            canvas.restore();
        }

    }

    public void handleImage(int saturationNum, int brightNum, int contrastNum) {
        this.contrastNum = contrastNum;
        this.saturationNum = saturationNum;
        this.brightNum = brightNum;
        // Every slider change re-runs the full mirror-and-enhance pipeline from the unedited
        // bitmap.
        setTempBitmap();
    }


    public float shapen = 0.3f;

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
     * Mirroring comes first, then PhotoEnhance works on the mirrored copy; the neck overlay is
     * mirrored here but not enhanced.
     */
    public void setTempBitmap() {
        if (mirror) {
            showBitmap = ImageUtils.mirrorBitmap(this.bitmap);
            if (this.neckBitmap != null) {
                showNeckBitmap = ImageUtils.mirrorBitmap(this.neckBitmap);
            }
        } else {
            showBitmap = this.bitmap;
            showNeckBitmap = this.neckBitmap;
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

    /**
     * Reloads the image from bitmapPath without the size arguments used in init and re-applies
     * mirror and enhancement. showBitmap, which draw renders through the matrix made for the
     * sized bitmap, is left as it is.
     */
    public Bitmap getFinalBitmap() {
        // Works from the file at bitmapPath rather than the sized bitmap, and applies mirror and
        // enhancement in the same order as setTempBitmap.
        Bitmap finalB = ImageUtils.getBitmap(bitmapPath);
        if (mirror) {
            finalB = ImageUtils.mirrorBitmap(finalB);
        }

        // Replaces the photoEnhance field that setTempBitmap set.
        photoEnhance = new PhotoEnhance(finalB);
        photoEnhance.setBrightness(brightNum);
        photoEnhance.setContrast(contrastNum);
        photoEnhance.setSaturation(saturationNum);
        return photoEnhance.handleImage();
    }

    /**
     * Returns the possibly mirrored display copy, not neckBitmap itself.
     */
    public Bitmap getNeckBitmap() {
        return showNeckBitmap;
    }
}
