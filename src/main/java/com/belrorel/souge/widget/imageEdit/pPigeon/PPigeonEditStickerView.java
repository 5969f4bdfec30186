/*
 * Custom view that paints up to two photo layers: a main item and an optional neck item drawn over
 * it. Both are loaded by path and sized to layout_x by layout_y, which callers must set before
 * adding an image because init reads them as the canvas size. The IEditPic adjustments and getters
 * go only to the main item and redraw the view. They need addBitImagePath to have run first, since
 * currentItem starts null.
 */
package com.belrorel.souge.widget.imageEdit.pPigeon;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.belrorel.souge.widget.imageEdit.IEditPic;

public class PPigeonEditStickerView extends View implements IEditPic  {
    /**
     * Main layer; target of every IEditPic call in this view.
     */
    private PPigeonEditStickerItem currentItem;
    /**
     * Optional overlay, drawn after currentItem so it sits on top; cleared by removeNeckItem.
     */
    private PPigeonEditStickerItem neckItem;

    private float oldx;
    private float oldy;

    private Context mContext;
    /**
     * Passed to each item's init as the canvas width, with layout_y as the height; the size
     * reported to onSizeChanged is not used for this.
     */
    public int layout_x = 0;
    public int layout_y = 0;

    private boolean selectable = true;

    private boolean editing = false;

    private IOnClickRectListener onClickRectListener;

    private static int STATUS_IDLE = 0;

    public PPigeonEditStickerView(Context context) {
        super(context);
        init(context);
    }

    public PPigeonEditStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PPigeonEditStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * 添加图片
     */
    public void addBitImagePath(String path) {
        // Each call replaces the previous item, so earlier adjustments and mirror state are
        // dropped.
        currentItem = new PPigeonEditStickerItem(getContext());
        currentItem.init(path, this, layout_x, layout_y);
        this.invalidate();
    }

    /**
     * 添加图片
     */
    public void addNeckBitImagePath(String path) {
        // Loaded and fitted by the same rules and canvas size as the main item.
        neckItem = new PPigeonEditStickerItem(getContext());
        neckItem.init(path, this, layout_x, layout_y);

        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The null checks let the view draw before either image is added.
        if (currentItem != null)
            currentItem.draw(canvas);
        if (neckItem != null) {
            // save and restore keep any canvas state change from the neck layer out of later
            // drawing.
            canvas.save();
            neckItem.draw(canvas);
            canvas.restore();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getLayout_x() {
        return layout_x;
    }

    public void setLayout_x(int layout_x) {
        this.layout_x = layout_x;
    }

    public int getLayout_y() {
        return layout_y;
    }

    public void setLayout_y(int layout_y) {
        this.layout_y = layout_y;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public static interface IOnClickRectListener {
        public void onClick(PPigeonEditStickerView helpBoxView);

        public void onAddClick(PPigeonEditStickerView helpBoxView);

        public void onBeautyClick(PPigeonEditStickerView helpBoxView);

        public void onShowMenu(PPigeonEditStickerView helpBoxView);
    }

    public void setOnClickRectListener(IOnClickRectListener onClickRectListener) {
        this.onClickRectListener = onClickRectListener;
    }


    @Override
    public void handleImage(int saturationNum, int brightNum, int contrastNum) {
        // Only the main layer is re-processed; the neck layer keeps its pixels.
        currentItem.handleImage(saturationNum, brightNum, contrastNum);
        invalidate();
    }

    @Override
    public void setSelectMode(boolean selectMode) {

    }

    /**
     * These getters read the main item's stored values, which stay at their starting values (128,
     * or 0.3 for shapen) until changed.
     */
    @Override
    public int getSaturationNum() {
        return currentItem.saturationNum;
    }

    @Override
    public int getBrightNum() {
        return currentItem.brightNum;
    }

    @Override
    public int getContrastNum() {
        return currentItem.contrastNum;
    }

    @Override
    public float getShapen() {
        return currentItem.shapen;
    }

    @Override
    public void setShapen(float shapen) {
        currentItem.setShapen(shapen);
        invalidate();
    }

    /**
     * Dropping the reference is enough to hide the layer, because onDraw skips null.
     */
    public void removeNeckItem() {
        neckItem = null;
        invalidate();
    }
}
