/*
 * Holds one picture placed over an image-editing view, with a matrix mapping its pixels onto the
 * view and rectangles for its frame, four corner buttons and a four-part menu strip. One of the
 * two init methods must run first, since they load the picture and create the matrix and every
 * rectangle that updatePos, updateRotateAndScale and draw read. Drags shift everything by one
 * offset, while rotate-button drags rescale the picture about its centre and re-anchor buttons and
 * menu. Stored mirror and colour levels are re-applied to the loaded picture to produce
 * showBitmap, which draw paints.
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
import com.belrorel.souge.ui.beautyPigeon.util.PhotoEnhance;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.RectUtil;

public class PPigeonEyeStickerItem {

    /**
     * Half the side of each corner button in pixels: a button spans BUTTON_WIDTH on either side of
     * a frame corner, so it is 60 px square.
     */
    private static final int BUTTON_WIDTH = 30;
    /**
     * Padding added on every side of dstRect to form helpBox; at 0 the frame lies exactly on the
     * picture bounds.
     */
    private static final int HELP_BOX_PAD = 0;
    /**
     * Lower bound on width relative to initWidth; updateRotateAndScale ignores a drag that would
     * shrink the picture below 15% of its starting width.
     */
    private static final float MIN_SCALE = 0.15f;

    /**
     * Maps bitmap pixels to view coordinates for draw; the rectangles below live in view
     * coordinates and are moved in step with it by hand.
     */
    public Matrix matrix;
    private Bitmap bitmap;           //原始图片
    public Bitmap showBitmap;       //显示用图片，会根据设置修改
    public String bitmapPath;

    private int margin;

    public RectF dstRect;          //贴图大小和位置
    public Rect srcRect;           //原始图片大小

    public RectF helpBox;          //贴图选择时的边框大小和位置
    /**
     * Built from deleteBit's size and used as the source rect for all four button icons in draw.
     */
    public Rect helpToolsRect;     //选择框按钮原始图片大小

    //操作贴图的几个按钮
    public RectF deleteRect;
    public RectF rotateRect;
    public RectF mirrorRect;
    public RectF selectRect;

    // menu
    public Rect helpMenuRect;

    public RectF menuRect;

    public RectF menuBeautyRect;

    public RectF menuMirrorRect;

    public RectF menuSelectRect;

    public RectF menuUnlockRect;

    /***
     * 检测点击按钮的范围
     */
    public RectF detectRotateRect;
    /**
     * Kept as separate objects from the drawn rects; updatePos and updateRotateAndScale move both
     * sets together.
     */
    public RectF detectDeleteRect;
    public RectF detectMirrorRect;
    public RectF detectSelectRect;

    public RectF detectMenuBeautyRect;
    public RectF detectMenuMirrorRect;
    public RectF detectMenuSelectRect;
    public RectF detectMenuUnlockRect;

    public boolean isDrawHelpTool = false;      //是否显示操作按钮
    public boolean isLocked = true;
    /**
     * draw paints the frame and buttons only while isDrawHelpTool is set, and the menu only while
     * isDrawMenu is set; the two flags are independent.
     */
    public boolean isDrawMenu = false;      //是否显示菜单

    /**
     * Static, so these icons are shared by every item and decoded once by the first constructor
     * call.
     */
    private static Bitmap deleteBit;        //删除按钮
    private static Bitmap rotateBit;        //旋转按钮
    private static Bitmap mirrorBit;
    private static Bitmap selectBit;
    private static Bitmap menuBit;

    private Paint dstPaint = new Paint();
    private Paint paint = new Paint();

    public Paint helpBoxPaint = new Paint();
    private Paint debugPaint = new Paint();

    public boolean mirror = false;
    /**
     * Levels handed to PhotoEnhance by setTempBitmap and getFinalBitmap; each starts at 128.
     */
    public int saturationNum = 128;
    public int brightNum = 128;
    public int contrastNum = 128;
    public float shapen = 0.3f;

    public PhotoEnhance photoEnhance;

    public float initWidth;     // 初始宽度

    public PPigeonEyeStickerItem(Context context) {
        helpBoxPaint.setColor(Color.parseColor("#54A0FC"));
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4);

        dstPaint = new Paint();
        dstPaint.setColor(Color.RED);
        dstPaint.setAlpha(120);
        debugPaint = new Paint();
        debugPaint.setColor(Color.GREEN);
        debugPaint.setAlpha(120);
        // Only the first item decodes the icons; later items reuse them whatever Context they
        // receive.
        if (deleteBit == null) {
            deleteBit = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_p_pigeon_element_close);
        }
        if (rotateBit == null) {
            rotateBit = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_p_pigeon_element_rotation);
        }
        if (mirrorBit == null) {
            mirrorBit = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_p_pigeon_element_mirror);
        }
        if (selectBit == null) {
            selectBit = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_p_pigeon_element_select);
        }
        if (menuBit == null) {
            menuBit = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_p_pigeon_element_menu_eye);
        }

        // 15 dp converted to pixels; the first init uses it as the gap between the picture and the
        // view's top and right edges.
        margin = DisplayUtil.dip2px(context, 15);
    }

    /**
     * Places the picture as a square 30% of the view width in the top-right corner, inset by
     * margin. Example: width 1000 and margin 45 give contentWidth 300 and dstRect (655, 45, 955,
     * 345).
     */
    public void init(final String photo, final View view, int width, int height) {
        this.bitmapPath = photo;
        bitmap = ImageUtils.getBitmap(photo, width, height);
        showBitmap = bitmap;
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        int contentWidth = (int) ((int) width * 0.3);
        dstRect = new RectF(width - contentWidth - margin, margin, width - margin, contentWidth + margin);

        matrix = new Matrix();
        // Translate first, then scale about (left, top): the pivot keeps the bitmap's top-left on
        // dstRect's top-left while sizing it. Separate x and y factors stretch a non-square bitmap
        // to fill the square.
        matrix.postTranslate(dstRect.left, dstRect.top);        //缩放到的位置
        matrix.postScale(contentWidth / (float) bitmap.getWidth(), contentWidth / (float) bitmap.getHeight(), dstRect.left, dstRect.top); //缩放率

        initWidth = dstRect.width();

        //边框和四个操作工具图标
        helpBox = new RectF(dstRect);
        updateHelpBoxRect();

        helpToolsRect = new Rect(0, 0, deleteBit.getWidth(), deleteBit.getHeight());
        // Each button is a square centred on a frame corner: delete top-right, rotate
        // bottom-right, mirror bottom-left, select top-left.
        deleteRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        selectRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH,
                helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);

        // width / 2 is integer division before the float conversion, so an odd width loses half a
        // pixel; the height keeps menuBit's aspect ratio.
        float menuWidth = width / 2;
        float menuHeight = (float) menuBit.getHeight() / menuBit.getWidth() * menuWidth;

        helpMenuRect = new Rect(0, 0, menuBit.getWidth(), menuBit.getHeight());
        // The strip starts just below the rotate button, its right edge lined up with that
        // button's left edge.
        menuRect = new RectF(
                helpBox.right - BUTTON_WIDTH - menuWidth,
                helpBox.bottom + BUTTON_WIDTH,
                helpBox.right - BUTTON_WIDTH,
                helpBox.bottom + BUTTON_WIDTH + menuHeight
        );

        // Four equal quarters from left to right: beauty, mirror, select, unlock.
        menuBeautyRect = new RectF(menuRect.left, menuRect.top,
                menuRect.left + menuWidth / 4, menuRect.bottom);
        menuMirrorRect = new RectF(menuRect.left + menuWidth / 4, menuRect.top,
                menuRect.left + menuWidth / 2, menuRect.bottom);
        menuSelectRect = new RectF(menuRect.left + menuWidth / 2, menuRect.top,
                menuRect.right - menuWidth / 4, menuRect.bottom);
        menuUnlockRect = new RectF(menuRect.right - menuWidth / 4, menuRect.top,
                menuRect.right, menuRect.bottom);


        /***
         * 区域检测范围
         */
        detectRotateRect = new RectF(rotateRect);
        detectDeleteRect = new RectF(deleteRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectSelectRect = new RectF(selectRect);

        detectMenuBeautyRect = new RectF(menuBeautyRect);
        detectMenuMirrorRect = new RectF(menuMirrorRect);
        detectMenuSelectRect = new RectF(menuSelectRect);
        detectMenuUnlockRect = new RectF(menuUnlockRect);
    }

    /**
     * Same setup as the other init but takes dstRect as given and scales each axis to fill it; the
     * menu width is still half of width, not derived from the given rect.
     */
    public void init(final String photo, int width, int height, float left, float top, float right, float bottom) {
        this.bitmapPath = photo;
        bitmap = ImageUtils.getBitmap(photo, width, height);
        showBitmap = bitmap;
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        dstRect = new RectF(left, top, right, bottom);

        matrix = new Matrix();
        matrix.postTranslate(dstRect.left, dstRect.top);        //缩放到的位置
        matrix.postScale((right - left) / (float) bitmap.getWidth(), (bottom - top) / (float) bitmap.getHeight(), dstRect.left, dstRect.top); //缩放率

        initWidth = dstRect.width();

        //边框和四个操作工具图标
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

        float menuWidth = width / 2;
        float menuHeight = (float) menuBit.getHeight() / menuBit.getWidth() * menuWidth;

        helpMenuRect = new Rect(0, 0, menuBit.getWidth(), menuBit.getHeight());
        menuRect = new RectF(
                helpBox.right - BUTTON_WIDTH - menuWidth,
                helpBox.bottom + BUTTON_WIDTH,
                helpBox.right - BUTTON_WIDTH,
                helpBox.bottom + BUTTON_WIDTH + menuHeight
        );

        menuBeautyRect = new RectF(menuRect.left, menuRect.top,
                menuRect.left + menuWidth / 4, menuRect.bottom);
        menuMirrorRect = new RectF(menuRect.left + menuWidth / 4, menuRect.top,
                menuRect.left + menuWidth / 2, menuRect.bottom);
        menuSelectRect = new RectF(menuRect.left + menuWidth / 2, menuRect.top,
                menuRect.right - menuWidth / 4, menuRect.bottom);
        menuUnlockRect = new RectF(menuRect.right - menuWidth / 4, menuRect.top,
                menuRect.right, menuRect.bottom);


        /***
         * 区域检测范围
         */
        detectRotateRect = new RectF(rotateRect);
        detectDeleteRect = new RectF(deleteRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectSelectRect = new RectF(selectRect);

        detectMenuBeautyRect = new RectF(menuBeautyRect);
        detectMenuMirrorRect = new RectF(menuMirrorRect);
        detectMenuSelectRect = new RectF(menuSelectRect);
        detectMenuUnlockRect = new RectF(menuUnlockRect);
    }

    /**
     * Grows helpBox outward by HELP_BOX_PAD; callers must first reset helpBox from dstRect, or the
     * padding builds up.
     */
    private void updateHelpBoxRect() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    //平移
    public void updatePos(float tranX, float tranY) {
        // Every drawn and hit rectangle moves by the same delta as the matrix; helpToolsRect and
        // helpMenuRect are bitmap-space source rects and stay put.
        matrix.postTranslate(tranX, tranY);
        dstRect.offset(tranX, tranY);

        helpBox.offset(tranX, tranY);
        deleteRect.offset(tranX, tranY);
        rotateRect.offset(tranX, tranY);
        mirrorRect.offset(tranX, tranY);
        selectRect.offset(tranX, tranY);

        detectRotateRect.offset(tranX, tranY);
        detectDeleteRect.offset(tranX, tranY);
        detectMirrorRect.offset(tranX, tranY);
        detectSelectRect.offset(tranX, tranY);

        menuRect.offset(tranX, tranY);

        menuBeautyRect.offset(tranX, tranY);
        menuMirrorRect.offset(tranX, tranY);
        menuSelectRect.offset(tranX, tranY);
        menuUnlockRect.offset(tranX, tranY);

        detectMenuBeautyRect.offset(tranX, tranY);
        detectMenuMirrorRect.offset(tranX, tranY);
        detectMenuSelectRect.offset(tranX, tranY);
        detectMenuUnlockRect.offset(tranX, tranY);
    }

    //缩放大小
    public void updateRotateAndScale(float tranX, float tranY, float tranRawX, float tranRawY) {
        // Scale is the ratio of the centre-to-rotate-button distance after and before adding the
        // raw drag (tranRawX, tranRawY); tranX and tranY are not read, and the matrix is only
        // scaled, never rotated. Example: centre (100,100), button centre (200,200), drag (50,50)
        // give lengths 141.4 and 212.1, so scale 1.5.
        float centerX = dstRect.centerX();
        float centerY = dstRect.centerY();

        float rotateX = detectRotateRect.centerX();
        float rotateY = detectRotateRect.centerY();

        float x = rotateX - centerX;
        float y = rotateY - centerY;

        float ax = tranRawX + rotateX - centerX;
        float ay = tranRawY + rotateY - centerY;

        float length = (float) Math.sqrt(x * x + y * y);
        float nowLength = (float) Math.sqrt(ax * ax + ay * ay);
        float scale = nowLength / length;

        // Example: initWidth 300, current width 60 and scale 0.7 give 42 / 300 = 0.14, below
        // MIN_SCALE, so the drag is dropped and nothing changes.
        if (dstRect.width() * scale / initWidth < MIN_SCALE) {
            return;
        }

        // Scaling about dstRect's centre keeps the picture centred; dstRect is then resized by
        // RectUtil.scaleRect with the same factor so the frame follows.
        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());

        RectUtil.scaleRect(dstRect, scale);

        // helpBox is rebuilt from dstRect before padding, so padding does not pile up across
        // drags.
        helpBox.set(dstRect);
        updateHelpBoxRect();
        // offsetTo keeps each button's size and puts its top-left BUTTON_WIDTH before its corner,
        // so the buttons stay centred on the corners at a fixed size while the picture grows or
        // shrinks.
        rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        deleteRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        mirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        selectRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectDeleteRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectMirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectSelectRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);

        // The menu keeps its current size; only its position follows the new frame, and each
        // quarter is re-placed from menuRect's left or right edge.
        float menuWidth = menuRect.right - menuRect.left;
        menuRect.offsetTo(helpBox.right - BUTTON_WIDTH - menuWidth, helpBox.bottom + BUTTON_WIDTH);
        menuBeautyRect.offsetTo(menuRect.left, menuRect.top);
        menuMirrorRect.offsetTo(menuRect.left + menuWidth / 4, menuRect.top);
        menuSelectRect.offsetTo(menuRect.left + menuWidth / 2, menuRect.top);
        menuUnlockRect.offsetTo(menuRect.right - menuWidth / 4, menuRect.top);

        detectMenuBeautyRect.offsetTo(menuRect.left, menuRect.top);
        detectMenuMirrorRect.offsetTo(menuRect.left + menuWidth / 4, menuRect.top);
        detectMenuSelectRect.offsetTo(menuRect.left + menuWidth / 2, menuRect.top);
        detectMenuUnlockRect.offsetTo(menuRect.right - menuWidth / 4, menuRect.top);
    }

    public void draw(Canvas c) {
        // Only the picture goes through the matrix; frame, buttons and menu are drawn straight
        // from their view-space rects.
        c.drawBitmap(showBitmap, matrix, null);
        if (isDrawHelpTool) {
            c.save();
            //边框
            c.drawRoundRect(helpBox, 0, 0, helpBoxPaint);
            //4个操作按钮
            c.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
            c.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
            c.drawBitmap(mirrorBit, helpToolsRect, mirrorRect, null);
            c.drawBitmap(selectBit, helpToolsRect, selectRect, null);
            c.restore();
        }

        if (isDrawMenu) {
            c.save();
            c.drawBitmap(menuBit, helpMenuRect, menuRect, null);
            c.restore();
        }
    }

    /**
     * Each setter here stores its value and calls setTempBitmap, so showBitmap is rebuilt on every
     * change.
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


    public void setTempBitmap() {
        // Always starts from the original bitmap, not the current showBitmap, so repeated calls do
        // not stack effects; mirroring comes before the colour adjustments.
        if (mirror) {
            showBitmap = ImageUtils.mirrorBitmap(bitmap);
        } else {
            showBitmap = bitmap;
        }
        // A new PhotoEnhance replaces the field on every call.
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
     * Reloads the picture from bitmapPath rather than reusing the bitmap loaded at init, then
     * applies the same mirror and adjustments. showBitmap, which draw() uses, is left as it is.
     */
    public Bitmap getFinalBitmap() {        //以最后保存图片的质量截取输出
        // The photoEnhance field is overwritten here too, so after this call it refers to this
        // processing rather than the one behind showBitmap.
        Bitmap tmp = ImageUtils.getBitmap(bitmapPath);
        if (mirror) {
            tmp = ImageUtils.mirrorBitmap(tmp);
        }
        photoEnhance = new PhotoEnhance(tmp);
        photoEnhance.setBrightness(brightNum);
        photoEnhance.setContrast(contrastNum);
        photoEnhance.setSaturation(saturationNum);
        return photoEnhance.handleImage();
    }
}
