/*
 * Holds and draws at most one sticker item, created by the subclass through newItem when
 * addBitImage is called, and turns touch gestures into edits on that item. A down picks an action
 * by hit-testing the item's handles and body and stores it in currentStatus; later moves drag or
 * rotate and scale the item by the change since the previous event, and up or cancel returns to
 * idle. The IEditPic methods pass colour and sharpness settings to the current item and redraw.
 * Subclasses also hear of taps on the sticker and on its delete handle through onClickRect and
 * onDeleteRect.
 */
package com.belrorel.souge.widget.imageEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrorel.souge.utils.RectUtil;

/**
 * Shows and edits the single sticker (pigeon eye, QR code) of the beauty-pigeon editor. Adding another bitmap replaces it. The handles: top-left mirrors,
 * top-right deletes (reported through onDeleteRect), bottom-right rotates and scales.
 */
public abstract class SingleStickerView<I extends PigeonEyeStickerItem> extends View implements IEditPic{

    private Context mContext;
    public int layout_x = 0;
    public int layout_y = 0;
    public int scaleType = 0;
    /**
     * Only one status is active at a time. DELETE ends within its own down event, while MOVE,
     * ROTATE and MIRROR stay set until an up or cancel event.
     */
    private static int STATUS_IDLE = 0;
    private static int STATUS_MOVE = 1;
    private static int STATUS_DELETE = 2;
    private static int STATUS_ROTATE = 3;
    private static int STATUS_MIRROR = 4;

    private int currentStatus;

    private I currentItem;

    private Paint rectPaint = new Paint();

    private Point mPoint = new Point(0, 0);
    /**
     * The last touch point. Each move event works from the difference to the previous event and
     * then stores the new point, so offsets add up step by step: a down at (100, 100) and a move
     * to (110, 105) give updatePos(10, 5).
     */
    private float oldx, oldy;

    /**
     * When false, onTouchEvent hands every event to the default View handling and edits nothing.
     */
    private boolean selectable = true;
    /**
     * While true, a down that hits nothing leaves the handles visible instead of hiding them.
     */
    private boolean editing = false;

    public SingleStickerView(Context context) {
        super(context);
        init(context);
    }

    public SingleStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        currentStatus = STATUS_IDLE;
        rectPaint.setColor(Color.RED);
        rectPaint.setAlpha(100);
    }

    /**
     * layout_x and layout_y are passed as the canvas width and height. Set them first: with the
     * defaults of 0 the item gets zero size.
     */
    public void addBitImage(Bitmap addBit) {
        // The new item replaces the reference to any earlier one and starts at angle 0.
        currentItem = newItem();
        currentItem.init(addBit, this, layout_x, layout_y, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentItem != null) {
            currentItem.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * A down with no item added yet is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!selectable) {
            return super.onTouchEvent(event);
        }
        // consume starts from the default View result; a down that hits the item or a handle sets
        // it to true.
        boolean consume = super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                 // Hit tests run in priority order: delete handle and mirror handle (while shown),
                 // rotate handle, then the image body.
                 if (currentItem == null) {
                     break;
                 }
                 if (currentItem.isDrawHelpTool && currentItem.detectDeleteRect.contains(x, y)) {
                     //删除
                     currentStatus = STATUS_DELETE;
                     onDeleteRect();
                     return true;
                 } else if (currentItem.isDrawHelpTool && currentItem.detectMirrorRect.contains(x, y)) {
                     //翻转
                     currentItem.setMirror(!currentItem.isMirror());
                     consume = true;
                     currentStatus = STATUS_MIRROR;
                     invalidate();
                }else if (currentItem.detectRotateRect.contains(x,y)) {
                     //旋转
                     currentItem.isDrawHelpTool = true;
                     consume = true;
                     currentStatus = STATUS_ROTATE;
                     oldx = x;
                     oldy = y;
                }else if (detectInItemContent(currentItem, x, y)) {
                    currentItem.isDrawHelpTool = true;
                    consume = true;
                    currentStatus = STATUS_MOVE;
                    oldx = x;
                    oldy = y;
                }

                // The handles are hidden only when nothing was hit and the status is still idle. A
                // down on a handle or on the body calls onClickRect instead.
                if (!consume && currentItem != null && currentStatus == STATUS_IDLE) {
                    if(!editing){
                        currentItem.isDrawHelpTool = false;
                        invalidate();
                    }
                }else{
                    onClickRect();
                }

                if (currentStatus == STATUS_DELETE) {
                    currentStatus = STATUS_IDLE;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStatus == STATUS_MOVE) {
                    float offsetX = x - oldx;
                    float offsetY = y - oldy;
                    if (currentItem != null) {
                        currentItem.updatePos(offsetX, offsetY);
                        invalidate();
                    }
                    oldx = x;
                    oldy = y;
                } else if (currentStatus == STATUS_ROTATE) {
                    float dx = x - oldx;
                    float dy = y - oldy;
                    if (currentItem != null) {
                        currentItem.updateRotateAndScale(oldx, oldy, dx, dy);
                        invalidate();
                    }
                    oldx = x;
                    oldy = y;
                }
                // Every move event is claimed, even when the status is idle.
                consume = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentStatus = STATUS_IDLE;
                // Returning false on up leaves the end of the gesture to views further up the
                // hierarchy.
                consume = false;
                break;
        }
        // A mirror tap claims the down, so the rest of the gesture is delivered here and the up
        // returns the status to idle.
        return consume;
    }

    private boolean detectInItemContent(I item, float x, float y) {
        mPoint.set((int) x, (int) y);
        // The touch point is turned back by the item's angle around the help box centre, so the
        // box can be tested as if it were not rotated. With the item at 30 degrees, a point on the
        // drawn, rotated image lands inside the unrotated helpBox. Point stores ints, so the
        // coordinates are cut to whole pixels first.
        RectUtil.rotatePoint(mPoint, item.helpBox.centerX(), item.helpBox.centerY(), -item.rotateAngle);
        if (item.helpBox.contains(mPoint.x, mPoint.y)) {
            return true;
        }
        return false;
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

    public I getCurrentItem() {
        return currentItem;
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

    @Override
    public void handleImage(int saturationNum, int brightNum, int contrastNum) {
        // The three values go to the item in this order: saturation, brightness, contrast;
        // invalidate then redraws the item with them.
        currentItem.handleImage(saturationNum, brightNum, contrastNum);
        invalidate();
    }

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

    @Override
    public void setSelectMode(boolean select) {
        // No invalidate happens here, so the handles appear or disappear at the next redraw.
        currentItem.isDrawHelpTool = select;
    }

    /** The item that addBitImage shows. */
    protected abstract I newItem();

    /** A down on the sticker or one of its handles (told to the view's listener). */
    protected abstract void onClickRect();

    /** A down on the delete handle (told to the view's listener). */
    protected abstract void onDeleteRect();
}
