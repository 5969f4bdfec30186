/*
 * Records one editor overlay's state so it can be written back later. Each overlay kind has a pair
 * of methods: an add method copies the overlay's geometry, matrix, flags and, for sticker items,
 * colour-adjustment values into this object, and the matching reversion method assigns them back
 * and then asks the overlay to redraw. All kinds share one set of fields, so a step should be
 * restored only with the method that matches the one that filled it. Nothing here sets or checks
 * type to enforce that. Rect, RectF and Matrix values are copied on capture but handed over as
 * they are on restore.
 */
package com.belrorel.souge.bean.beautyPigeon;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.belrorel.souge.widget.imageEdit.PigeonEyeStickerItem;
import com.belrorel.souge.widget.imageEdit.PigeonQRStickerItem;
import com.belrorel.souge.widget.imageEdit.PigeonStickerItem;
import com.belrorel.souge.widget.imageEdit.TextStickerView;

import java.io.Serializable;

public class BeautyPigeonStep implements Serializable {

    /**
     * Default 0 matches none of the kind constants below, and none of the methods in this class
     * set or read this field.
     */
    public int type = 0;

    public int tag;//标签

    /**
     * Kind codes that type can hold; BG has no capture or restore pair in this class, while the
     * other four each have one.
     */
    public static final int BG = 1;
    public static final int TEXT = 2;
    public static final int PIGEON = 3;
    public static final int PIGEON_EYE = 4;
    public static final int PIGEON_QR = 5;

    public Rect srcRect;
    public RectF dstRect;
    /**
     * Private, so only the sticker add and reversion methods below can set or read it.
     */
    private Rect helpToolsRect;
    public RectF deleteRect;
    public RectF rotateRect;
    /**
     * Captured with new Matrix(...), so later transforms of the sticker don't alter the stored
     * one; restoring hands this very instance to the sticker.
     */
    public Matrix matrix;

    public RectF mirrorRect;

    public RectF helpBox;
    private RectF mHelpBoxRect;//变换矩阵后的 虚线框

    private Rect mDeleteRect;//删除区域的矩形
    private RectF mDeleteDstRect;//映射后的删除区域矩形

    private Rect mTextRect;//文字区域的矩形
    private Rect mRotateRect;//旋转区域的矩形
    private RectF mRotateDstRect;//映射后的旋转区域矩形
    /**
     * Copied to and from the text view's mode; the default 2 stays only until addTextStep runs.
     */
    private int mCurrentMode = 2;

    /**
     * These position, angle and scale fields are written only by addTextStep; sticker steps keep
     * their placement in rotateAngle and matrix instead.
     */
    public float last_x, last_y;
    public int layout_x, layout_y;
    public float mRotateAngle;
    public float mScale;

    public boolean isInitLayout;//是否已布局
    public float rotateAngle;// 旋转角度

    /**
     * Package-private, unlike the other flags, so code outside this package can't read it
     * directly.
     */
    boolean isDrawHelpTool;//是否绘制HelpTool
    public boolean isShowHelpBox;
    public boolean mAutoNewLine;

    public RectF detectRotateRect;
    public RectF detectDeleteRect;
    public RectF detectMirrorRect;

    public boolean delete;
    public boolean add;

    /**
     * Taken by reference rather than copied, so later changes made to the sticker's Paint show up
     * in this step too.
     */
    public Paint helpBoxPaint;
    public float initWidth;
    public boolean mirror;

    //TextStickerView
    public String mText;//文字信息
    /**
     * Unlike the rects, the Point is taken by reference, so moving the view's Point in place also
     * changes this snapshot.
     */
    public Point mPoint;//文字的位置
    public int addLineSpace;//行间距
    public float letterSpacing;//字间距
    public Paint.Align textAlign;
    public String textColorValue;
    public String textColorTransparentValue;
    public int textStyle = 0;
    public String path;
    public String fontTypefacePath;//字体包路径

    public int perLineTextLength;

    public Bitmap bgBitmap;

    public String eyePath;

    /**
     * The three adjustment values start at 128; addTextStep never writes them, so a text step
     * keeps 128 for each.
     */
    public int saturationNum = 128;
    public int contrastNum = 128;
    public int brightNum = 128;



    /**
     * Copies the text view's layout and styling. Each Rect and RectF is duplicated so that later
     * edits to the view leave the snapshot intact, while mPoint, the strings and the enum are
     * taken by reference. Sticker fields such as srcRect and matrix are left as they were.
     */
    public void addTextStep(TextStickerView textStickerView) {
        mTextRect = new Rect(textStickerView.mTextRect);
        mHelpBoxRect = new RectF(textStickerView.mHelpBoxRect);
        mDeleteDstRect = new RectF(textStickerView.mDeleteDstRect);
        mRotateDstRect = new RectF(textStickerView.mRotateDstRect);
        mDeleteRect = new Rect(textStickerView.mDeleteRect);
        mRotateRect = new Rect(textStickerView.mRotateRect);
        mCurrentMode = textStickerView.mCurrentMode;
        layout_x = textStickerView.layout_x;
        layout_y = textStickerView.layout_y;
        last_x = textStickerView.last_x;
        last_y = textStickerView.last_y;
        mRotateAngle = textStickerView.mRotateAngle;
        mScale = textStickerView.mScale;
        isInitLayout = textStickerView.isInitLayout;
        isShowHelpBox = textStickerView.isShowHelpBox;
        mAutoNewLine = textStickerView.mAutoNewLine;
        mText = textStickerView.mText;
        mPoint = textStickerView.mPoint;
        addLineSpace = textStickerView.addLineSpace;
        letterSpacing = textStickerView.letterSpacing;
        textAlign = textStickerView.textAlign;
        textColorValue = textStickerView.textColorValue;
        textColorTransparentValue = textStickerView.textColorTransparentValue;
        textStyle = textStickerView.textStyle;
        fontTypefacePath = textStickerView.fontTypefacePath;
        perLineTextLength = textStickerView.perLineTextLength;
    }

    /**
     * Restores by plain assignment, so afterwards the view and this step hold the same Rect
     * objects. If the view then changes them in place, restoring this step again yields the
     * changed values. refreshView runs last, so it sees every restored field.
     */
    public void reversionTextStep(TextStickerView textStickerView) {
        textStickerView.mTextRect = mTextRect;
        textStickerView.mHelpBoxRect = mHelpBoxRect;
        textStickerView.mDeleteRect = mDeleteRect;
        textStickerView.mRotateRect = mRotateRect;
        textStickerView.mDeleteDstRect = mDeleteDstRect;
        textStickerView.mRotateDstRect = mRotateDstRect;
        textStickerView.mCurrentMode = mCurrentMode;
        textStickerView.layout_x = layout_x;
        textStickerView.layout_y = layout_y;
        textStickerView.last_x = last_x;
        textStickerView.last_y = last_y;
        textStickerView.mRotateAngle = mRotateAngle;
        textStickerView.mScale = mScale;
        textStickerView.isInitLayout = isInitLayout;
        textStickerView.isShowHelpBox = isShowHelpBox;
        textStickerView.mAutoNewLine = mAutoNewLine;
        textStickerView.mText = mText;
        textStickerView.mPoint = mPoint;
        textStickerView.addLineSpace = addLineSpace;
        textStickerView.letterSpacing = letterSpacing;
        textStickerView.textAlign = textAlign;
        textStickerView.textColorValue = textColorValue;
        textStickerView.textColorTransparentValue = textColorTransparentValue;
        textStickerView.textStyle = textStyle;
        textStickerView.fontTypefacePath = fontTypefacePath;
        textStickerView.perLineTextLength = perLineTextLength;
        textStickerView.refreshView();
    }

    /**
     * Captures an eye sticker. The rects, including the delete and mirror areas and their detect
     * rects, and the matrix are copied into new objects. helpBoxPaint is shared, and the three
     * adjustment ints are copied.
     */
    public void addPigeonEyeStep(PigeonEyeStickerItem pigeonEyeStickerItem) {
        srcRect = new Rect(pigeonEyeStickerItem.srcRect);
        dstRect = new RectF(pigeonEyeStickerItem.dstRect);
        helpToolsRect = new Rect(pigeonEyeStickerItem.helpToolsRect);
        deleteRect = new RectF(pigeonEyeStickerItem.deleteRect);
        rotateRect = new RectF(pigeonEyeStickerItem.rotateRect);
        mirrorRect = new RectF(pigeonEyeStickerItem.mirrorRect);
        helpBox = new RectF(pigeonEyeStickerItem.helpBox);
        matrix = new Matrix(pigeonEyeStickerItem.matrix);
        rotateAngle = pigeonEyeStickerItem.rotateAngle;
        isDrawHelpTool = pigeonEyeStickerItem.isDrawHelpTool;
        helpBoxPaint = pigeonEyeStickerItem.helpBoxPaint;
        initWidth = pigeonEyeStickerItem.initWidth;
        detectRotateRect = new RectF(pigeonEyeStickerItem.detectRotateRect);
        detectDeleteRect = new RectF(pigeonEyeStickerItem.detectDeleteRect);
        detectMirrorRect = new RectF(pigeonEyeStickerItem.detectMirrorRect);
        mirror = pigeonEyeStickerItem.mirror;

        saturationNum = pigeonEyeStickerItem.saturationNum;
        contrastNum = pigeonEyeStickerItem.contrastNum;
        brightNum = pigeonEyeStickerItem.brightNum;
    }

    /**
     * Writes the snapshot back by assignment. It calls setTempBitmap only after every field,
     * including saturation, contrast and brightness, is in place, so that call works from the
     * restored values.
     */
    public void reversionPigeonEyeStep(PigeonEyeStickerItem pigeonEyeStickerItem) {
        pigeonEyeStickerItem.srcRect = srcRect;
        pigeonEyeStickerItem.dstRect = dstRect;
        pigeonEyeStickerItem.helpToolsRect = helpToolsRect;
        pigeonEyeStickerItem.deleteRect = deleteRect;
        pigeonEyeStickerItem.rotateRect = rotateRect;
        pigeonEyeStickerItem.mirrorRect = mirrorRect;
        pigeonEyeStickerItem.helpBox = helpBox;
        pigeonEyeStickerItem.matrix = matrix;
        pigeonEyeStickerItem.rotateAngle = rotateAngle;
        pigeonEyeStickerItem.isDrawHelpTool = isDrawHelpTool;
        pigeonEyeStickerItem.helpBoxPaint = helpBoxPaint;
        pigeonEyeStickerItem.initWidth = initWidth;
        pigeonEyeStickerItem.detectRotateRect = detectRotateRect;
        pigeonEyeStickerItem.detectDeleteRect = detectDeleteRect;
        pigeonEyeStickerItem.detectMirrorRect = detectMirrorRect;
        pigeonEyeStickerItem.mirror = mirror;

        pigeonEyeStickerItem.saturationNum = saturationNum;
        pigeonEyeStickerItem.contrastNum = contrastNum;
        pigeonEyeStickerItem.brightNum = brightNum;

        pigeonEyeStickerItem.setTempBitmap();
    }

    /**
     * Same as the eye capture, except that deleteRect and detectDeleteRect are neither recorded
     * here nor restored by reversionPigeonStep. In a step filled by this method, those fields keep
     * whatever an earlier capture left.
     */
    public void addPigeonStep(PigeonStickerItem pigeonStickerItem) {
        srcRect = new Rect(pigeonStickerItem.srcRect);
        dstRect = new RectF(pigeonStickerItem.dstRect);
        helpToolsRect = new Rect(pigeonStickerItem.helpToolsRect);
        rotateRect = new RectF(pigeonStickerItem.rotateRect);
        mirrorRect = new RectF(pigeonStickerItem.mirrorRect);
        helpBox = new RectF(pigeonStickerItem.helpBox);
        matrix = new Matrix(pigeonStickerItem.matrix);
        rotateAngle = pigeonStickerItem.rotateAngle;
        isDrawHelpTool = pigeonStickerItem.isDrawHelpTool;
        helpBoxPaint = pigeonStickerItem.helpBoxPaint;
        initWidth = pigeonStickerItem.initWidth;
        detectRotateRect = new RectF(pigeonStickerItem.detectRotateRect);
        detectMirrorRect = new RectF(pigeonStickerItem.detectMirrorRect);
        mirror = pigeonStickerItem.mirror;

        saturationNum = pigeonStickerItem.saturationNum;
        contrastNum = pigeonStickerItem.contrastNum;
        brightNum = pigeonStickerItem.brightNum;
    }

    /**
     * Restores only the fields addPigeonStep recorded, so the item's own delete areas stay
     * unchanged. It rebuilds the temporary bitmap last, once the adjustment values are back.
     */
    public void reversionPigeonStep(PigeonStickerItem pigeonStickerItem) {
        pigeonStickerItem.srcRect = srcRect;
        pigeonStickerItem.dstRect = dstRect;
        pigeonStickerItem.helpToolsRect = helpToolsRect;
        pigeonStickerItem.rotateRect = rotateRect;
        pigeonStickerItem.mirrorRect = mirrorRect;
        pigeonStickerItem.helpBox = helpBox;
        pigeonStickerItem.matrix = matrix;
        pigeonStickerItem.rotateAngle = rotateAngle;
        pigeonStickerItem.isDrawHelpTool = isDrawHelpTool;
        pigeonStickerItem.helpBoxPaint = helpBoxPaint;
        pigeonStickerItem.initWidth = initWidth;
        pigeonStickerItem.detectRotateRect = detectRotateRect;
        pigeonStickerItem.detectMirrorRect = detectMirrorRect;
        pigeonStickerItem.mirror = mirror;

        pigeonStickerItem.saturationNum = saturationNum;
        pigeonStickerItem.contrastNum = contrastNum;
        pigeonStickerItem.brightNum = brightNum;

        pigeonStickerItem.setTempBitmap();
    }

    /**
     * The QR variant records the delete areas but not mirrorRect or detectMirrorRect, although the
     * mirror flag itself is copied.
     */
    public void addPigeonQRStep(PigeonQRStickerItem pigeonQRStickerItem) {
        srcRect = new Rect(pigeonQRStickerItem.srcRect);
        dstRect = new RectF(pigeonQRStickerItem.dstRect);
        helpToolsRect = new Rect(pigeonQRStickerItem.helpToolsRect);
        deleteRect = new RectF(pigeonQRStickerItem.deleteRect);
        rotateRect = new RectF(pigeonQRStickerItem.rotateRect);
        helpBox = new RectF(pigeonQRStickerItem.helpBox);
        matrix = new Matrix(pigeonQRStickerItem.matrix);
        rotateAngle = pigeonQRStickerItem.rotateAngle;
        isDrawHelpTool = pigeonQRStickerItem.isDrawHelpTool;
        helpBoxPaint = pigeonQRStickerItem.helpBoxPaint;
        initWidth = pigeonQRStickerItem.initWidth;
        detectRotateRect = new RectF(pigeonQRStickerItem.detectRotateRect);
        detectDeleteRect = new RectF(pigeonQRStickerItem.detectDeleteRect);
        mirror = pigeonQRStickerItem.mirror;

        saturationNum = pigeonQRStickerItem.saturationNum;
        contrastNum = pigeonQRStickerItem.contrastNum;
        brightNum = pigeonQRStickerItem.brightNum;
    }

    /**
     * Matches addPigeonQRStep: the item's mirror rects stay untouched while its mirror flag is
     * restored. setTempBitmap follows all the assignments.
     */
    public void reversionPigeonQRStep(PigeonQRStickerItem pigeonQRStickerItem) {
        pigeonQRStickerItem.srcRect = srcRect;
        pigeonQRStickerItem.dstRect = dstRect;
        pigeonQRStickerItem.helpToolsRect = helpToolsRect;
        pigeonQRStickerItem.deleteRect = deleteRect;
        pigeonQRStickerItem.rotateRect = rotateRect;
        pigeonQRStickerItem.helpBox = helpBox;
        pigeonQRStickerItem.matrix = matrix;
        pigeonQRStickerItem.rotateAngle = rotateAngle;
        pigeonQRStickerItem.isDrawHelpTool = isDrawHelpTool;
        pigeonQRStickerItem.helpBoxPaint = helpBoxPaint;
        pigeonQRStickerItem.initWidth = initWidth;
        pigeonQRStickerItem.detectRotateRect = detectRotateRect;
        pigeonQRStickerItem.detectDeleteRect = detectDeleteRect;
        pigeonQRStickerItem.mirror = mirror;

        pigeonQRStickerItem.saturationNum = saturationNum;
        pigeonQRStickerItem.contrastNum = contrastNum;
        pigeonQRStickerItem.brightNum = brightNum;

        pigeonQRStickerItem.setTempBitmap();
    }
}
