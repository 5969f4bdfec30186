/*
 * View that shows one PigeonWaterMarkStickerItem with no touch handling. layout_x and layout_y act
 * as the width and height of the area the item is fitted into, and scaleType chooses between
 * fitting height or width. All three are read only when addBitImage builds a new item, so they
 * must be set first. Changing them later does not move the existing item until addBitImage is
 * called again. onDraw paints nothing until an item exists.
 */
package com.belrorel.souge.widget.imageEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PigeonWaterMarkStickerView extends View {

    public int layout_x = 0;
    public int layout_y = 0;
    public int scaleType = 0;

    private PigeonWaterMarkStickerItem currentItem;

    private Paint rectPaint = new Paint();

    public PigeonWaterMarkStickerView(Context context) {
        super(context);
        init(context);
    }

    public PigeonWaterMarkStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PigeonWaterMarkStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rectPaint.setColor(Color.RED);
        rectPaint.setAlpha(100);
    }

    /**
     * Replaces any previous item and triggers a redraw.
     */
    public void addBitImage(Bitmap addBit) {
        currentItem = new PigeonWaterMarkStickerItem(getContext());
        currentItem.init(addBit, this, layout_x, layout_y, scaleType);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentItem != null) {
            currentItem.draw(canvas);
        }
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

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public PigeonWaterMarkStickerItem getCurrentItem() {
        return currentItem;
    }
}
