/*
 * Shows and edits one sticker-like image, or a plus-sign placeholder, or an animated processing
 * placeholder, and draws whichever of these is set. Each add method builds its item using layout_x
 * and layout_y, clears the other two items and requests a redraw. The processing item also starts
 * an Rx interval that keeps invalidating on the main thread until an add method or detaching
 * disposes it. Touch on the sticker runs a small status machine: a press hit-tests handles, menu
 * buttons and the body; a drag then moves or rotates from the last point; release resets to idle.
 */
package com.belrorel.souge.widget.imageEdit.pPigeon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.RectUtil;
import com.belrorel.souge.widget.imageEdit.IEditPic;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 处理多个pPigeon
 */

public class PPigeonStickerView extends View implements IEditPic {

    private Context mContext;

    /**
     * Last touch point. It is set on a press that hits the rotate handle or the body, and
     * refreshed after each move, so every move yields a delta from the previous event rather than
     * from the press.
     */
    private float oldx;
    private float oldy;

    //在图片上绘制
    private PPigeonStickerItem currentItem;
    /**
     * Plus-sign placeholder. It is cleared whenever a sticker or processing item is added.
     */
    private PPigeonStickerAddItem addItem;
    private PPigeonStickerProcessingItem processingItem;
    private boolean isLocked = true;

    /**
     * Offsets handed to every item's init. The setters don't touch existing items, so set these
     * before calling an add method.
     */
    public int layout_x = 0;
    public int layout_y = 0;

    /**
     * Only MOVE and ROTATE change what ACTION_MOVE does. MIRROR marks a press as handled, so it is
     * not taken for an idle tap.
     */
    private static int STATUS_IDLE = 0;
    private static int STATUS_MOVE = 1;
    private static int STATUS_DELETE = 2;
    private static int STATUS_ROTATE = 3;
    private static int STATUS_MIRROR = 4;
    private static int STATUS_LOCK = 5;

    private Paint rectPaint = new Paint();
    private Paint boxPaint = new Paint();

    /**
     * Handle of the processing redraw interval. It is null or disposed whenever no animation is
     * running.
     */
    private Disposable subscribe;

    /**
     * 状态
     */
    private int currentStatus;
    /**
     * Reused for every hit test, so touches don't allocate a new point.
     */
    private Point mPoint = new Point(0, 0);

    private IOnClickRectListener onClickRectListener;


    //当前的pPigeon，选中状态
    private boolean selectable = true;
    //编辑状态
    private boolean editing = false;

    public PPigeonStickerView(Context context) {
        super(context);
        init(context);
    }

    public PPigeonStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PPigeonStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Status starts idle so the first press is judged fresh, and rectPaint is set to
     * half-transparent red.
     */
    private void init(Context context) {
        mContext = context;
        currentStatus = STATUS_IDLE;

        rectPaint.setColor(Color.RED);
        rectPaint.setAlpha(100);
    }

    /**
     * 添加拆分后的图片文件
     *
     * @param bitmapPath
     */
    public void addBitImagePath(String bitmapPath) {
        // The item loads the image from the path itself; this overload passes the view, while the
        // other passes explicit bounds.
        currentItem = new PPigeonStickerItem(getContext());
        currentItem.init(bitmapPath, this, layout_x, layout_y);
        if (addItem != null) {
            addItem = null;
        }
        if (processingItem != null) {
            processingItem = null;
        }
        // Stops the processing animation's invalidations, because the processing item was just
        // dropped.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        invalidate();
    }

    public void addBitImagePath(String bitmapPath, float left, float top, float right, float bottom) {
        currentItem = new PPigeonStickerItem(getContext());
        // Places the sticker in the given left/top/right/bottom box instead of passing the view.
        currentItem.init(bitmapPath, layout_x, layout_y, left, top, right, bottom);
        if (addItem != null) {
            addItem = null;
        }
        if (processingItem != null) {
            processingItem = null;
        }
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        invalidate();
    }


    /**
     * 添加拆分后的图片文件
     *
     * @param boneBitmapPath
     */
    public void addNeck(String boneBitmapPath) {
        // Needs a sticker added first; after addAddItem or addProcessingItem currentItem is null
        // and this throws NullPointerException.
        currentItem.addNeck(boneBitmapPath, layout_x, layout_y);
        invalidate();
    }


    /**
     * 添加新pPigeon
     *
     * @param resId
     */
    public void addAddItem(int resId) {
        addItem = new PPigeonStickerAddItem(getContext());
        // The resource is decoded synchronously on the calling thread.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        addItem.init(bitmap, this, layout_x, layout_y);
        if (currentItem != null) {
            currentItem = null;
        }
        if (processingItem != null) {
            processingItem = null;
        }
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        invalidate();
    }

    /**
     * 添加新pPigeon
     *
     * @param resId
     */
    public void addAddItem(int resId, float left, float top, float right, float bottom) {
        addItem = new PPigeonStickerAddItem(getContext());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        addItem.init(bitmap, layout_x, layout_y, left, top, right, bottom);
        if (currentItem != null) {
            currentItem = null;
        }
        if (processingItem != null) {
            processingItem = null;
        }
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        invalidate();
    }

    /**
     * 添加处理中的pPigeon
     */
    public void addProcessingItem() {
        processingItem = new PPigeonStickerProcessingItem(getContext());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_p_pigeon_processing);
        // No dispose is needed here; startProcessingRedraw below disposes any earlier interval
        // itself.
        processingItem.init(bitmap, this, layout_x, layout_y);
        if (addItem != null) {
            addItem = null;
        }
        if (currentItem != null) {
            currentItem = null;
        }
        invalidate();
        // The first frame is drawn right away; the interval's 1.5 s delay means animated redraws
        // only start after that.
        startProcessingRedraw();
    }

    /**
     * 添加处理中的pPigeon
     */
    public void addProcessingItem(float left, float top, float right, float bottom) {
        processingItem = new PPigeonStickerProcessingItem(getContext());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_p_pigeon_processing);
        processingItem.init(bitmap, layout_x, layout_y, left, top, right, bottom);
        if (addItem != null) {
            addItem = null;
        }
        if (currentItem != null) {
            currentItem = null;
        }
        invalidate();
        startProcessingRedraw();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order sets stacking: the sticker is at the bottom, the plus item above it, and the
        // processing item on top.
        super.onDraw(canvas);
        //底层图片
        if (currentItem != null) {
            currentItem.draw(canvas);
        }
        //加号增加的顶层图片
        if (addItem != null) {
            addItem.draw(canvas);
        }
        if (processingItem != null) {
            processingItem.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching disposes the interval, so re-attaching while a processing item is still shown
        // restarts the animation.
        if (processingItem != null && (subscribe == null || subscribe.isDisposed())) {
            startProcessingRedraw();
        }
    }

    /**
     * Redraws every 20 ms after a 1.5 s delay so the processing item can animate. The ticks are
     * emitted on an io thread but observed on the main thread, where invalidate has to run. The
     * subscription keeps going until an add method replaces it or the view is detached.
     */
    private void startProcessingRedraw() {
        // Without this dispose, two intervals would both keep invalidating the view.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        subscribe = Observable.interval(1500, 20, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        invalidate();
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing before detach keeps the interval from invalidating, and holding onto, a view
        // that is no longer shown.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            subscribe = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!selectable) {
            return super.onTouchEvent(event);
        }
        // Keeps View's default click handling; the returned value is then decided per action
        // below.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction(); //获取动作类型
        float x = event.getX();  //获得点击点的x坐标
        float y = event.getY();  //获得点击点的y坐标

        // Masking turns secondary-finger events into ACTION_POINTER_* values, which match no case,
        // so only the first finger's gesture is handled.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (currentItem != null) {
                    // The first matching test wins. Mirror and rotate handles only work when the
                    // sticker is unlocked, and menu buttons only while the menu is drawn; the body
                    // is tested last.
                    if (currentItem.detectMirrorRect.contains(x, y) && !currentItem.isLocked) {
                        //处理镜像
                        currentItem.setMirror(!currentItem.isMirror());
                        currentStatus = STATUS_MIRROR;
                        invalidate();
                        result = true;
                    } else if (currentItem.detectRotateRect.contains(x, y) && !currentItem.isLocked) {
                        //处理旋转
                        currentItem.isDrawHelpTool = true;
                        currentStatus = STATUS_ROTATE;
                        oldx = x;
                        oldy = y;
                        result = true;
                    } else if (currentItem.detectMenuBeautyRect.contains(x, y) && currentItem.isDrawMenu) {
                        //美化按钮
                        if (onClickRectListener != null) {
                            onClickRectListener.onBeautyClick(this);
                            // Without a listener, the beauty press stays unhandled and can fall
                            // through to the deselect step below.
                            result = true;
                        }
                    } else if (currentItem.detectMenuMirrorRect.contains(x, y) && currentItem.isDrawMenu) {
                        //镜像按钮
                        currentItem.setMirror(!currentItem.isMirror());
                        currentStatus = STATUS_MIRROR;
                        invalidate();
                        result = true;
                    } else if (currentItem.detectMenuUnlockRect.contains(x, y) && currentItem.isDrawMenu) {
                        //解锁
                        currentItem.isLocked = false;
                        currentItem.isDrawMenu = false;
                        currentItem.isDrawHelpTool = true;
                        result = true;
                        invalidate();
                    } else if (detectInItemContent(currentItem, x, y)) {
                        if (currentItem.isLocked) {
                            //图片被锁住，点击弹出删除、解锁、镜像等
                            if (onClickRectListener != null) {
                                int transparency = getCurrentItemTransparency(x, y);
                                // A fully transparent pixel counts as a miss. For example,
                                // pressing a clear corner of the sticker leaves result false, so
                                // the step below deselects it instead of opening the menu.
                                if (transparency == 0) {
                                    result = false;
                                } else {
                                    currentItem.isDrawMenu = true;
                                    invalidate();
                                    onClickRectListener.onShowMenu(this);
                                    currentStatus = STATUS_MIRROR;
                                    result = true;
                                }
                            } else {
                                result = true;
                            }
                        } else {
                            //移动图片
                            currentItem.isDrawHelpTool = true;
                            currentStatus = STATUS_MOVE;
                            result = true;
                        }
                        oldx = x;
                        oldy = y;
                    }
                    // An unhandled press while idle, and not in editing mode, deselects the
                    // sticker by hiding the tool and menu and relocking it; every other press is
                    // reported through onClick.
                    if (!result && currentItem != null && currentStatus == STATUS_IDLE) {
                        if (!editing) {
                            currentItem.isDrawHelpTool = false;
                            currentItem.isDrawMenu = false;
                            currentItem.isLocked = true;
                            invalidate();
                        }
                    } else {
                        if (onClickRectListener != null) {
                            onClickRectListener.onClick(this);
                        }
                    }
                    if (currentStatus == STATUS_DELETE) {
                        currentStatus = STATUS_IDLE;
                        invalidate();
                    }
                }
                //继续到加号的底图上找，是否在加号的底图的范围内
                if (addItem != null && addItem.dstRect.contains(x, y)) {
                    int transparency = getAddItemTransparency(x, y);
                    if (transparency == 0) {
                        result = false;
                    } else {
                        onClickRectListener.onAddClick(this);
                        result = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (currentItem != null) {
                    // Release or cancel returns the sticker to idle, so the next press starts a
                    // fresh hit test.
                    currentStatus = STATUS_IDLE;
                    result = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (currentItem != null) {
                    if (currentStatus == STATUS_MOVE) {
                        // Example: a press at (100,100) then a move to (110,95) calls
                        // updatePos(10,-5), and the next delta is measured from (110,95).
                        float dx = x - oldx;
                        float dy = y - oldy;
                        if (currentItem != null) {
                            currentItem.updatePos(dx, dy);
                            invalidate();
                        }
                        oldx = x;
                        oldy = y;
                        result = true;
                    } else if (currentStatus == STATUS_ROTATE) {
                        float dx = x - oldx;
                        float dy = y - oldy;
                        if (currentItem != null) {
                            // Rotation and scale get both the previous point and the delta, so the
                            // item can measure the change against its own centre.
                            currentItem.updateRotateAndScale(oldx, oldy, dx, dy);
                            invalidate();
                        }
                        oldx = x;
                        oldy = y;
                    }
                    // Every move is reported consumed while a sticker exists, whatever the status,
                    // so the view keeps getting the gesture.
                    result = true;
                }

                break;
        }

        return result;
    }

    /**
     * 判断触摸点是否在item内
     *
     * @param ppigeonEditItem
     * @param evX
     * @param evY
     * @return
     */
    private boolean detectInItemContent(PPigeonStickerItem ppigeonEditItem, float evX, float evY) {
        // The float coordinates are truncated to int, passed through RectUtil.rotatePoint about
        // the help box centre with angle 0, and then tested against helpBox.
        mPoint.set((int) evX, (int) evY);
        RectUtil.rotatePoint(mPoint, ppigeonEditItem.helpBox.centerX(), ppigeonEditItem.helpBox.centerY(), 0);
        return ppigeonEditItem.helpBox.contains(mPoint.x, mPoint.y);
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

    public PPigeonStickerItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the sticker without clearing the other items and without redrawing.
     */
    public void setCurrentItem(PPigeonStickerItem currentItem) {
        this.currentItem = currentItem;
    }


    public boolean isSelectable() {
        return selectable;
    }

    /**
     * When false, onTouchEvent hands every event straight to View, so stickers can't be selected
     * or moved.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * While editing, tapping empty space leaves the sticker selected and unlocked.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    //------------------下面是实现图片编辑处理



    @Override
    public void handleImage(int action, int value, int maxProgress) {
        // Every IEditPic method here needs currentItem to be non-null. Setters redraw after
        // forwarding; getters only read the item's fields.
        currentItem.handleImage(action, value, maxProgress);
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
    public void setSelectMode(boolean isSelect) {
        // No invalidate is done here, so the help tool's visibility changes on the next redraw.
        currentItem.isDrawHelpTool = isSelect;
    }

    /**
     * 加号添加图片监听
     */
    public interface IOnClickRectListener {
        /**
         * 单击加号
         *
         * @param view
         */
        void onAddClick(PPigeonStickerView view);

        /**
         * 单击item
         *
         * @param view
         */
        void onClick(PPigeonStickerView view);

        /**
         * 单击美化图标
         *
         * @param view
         */
        void onBeautyClick(PPigeonStickerView view);

        /**
         * 显示菜单
         *
         * @param view
         */
        void onShowMenu(PPigeonStickerView view);
    }

    public void setOnClickRectListener(IOnClickRectListener onClickRectListener) {
        this.onClickRectListener = onClickRectListener;
    }

    public PPigeonStickerProcessingItem getProcessingItem() {
        return processingItem;
    }

    /**
     * 判断加号触摸点透明度
     *
     * @param evX
     * @param evY
     * @return
     */
    private int getAddItemTransparency(float evX, float evY) {
        // Maps the touch point into the bitmap: offset from dstRect's top-left, then scaled by
        // bitmap width over drawn width. The same ratio is used for y, which holds while the
        // aspect ratio is kept. Example: a 200 px bitmap drawn 100 px wide, touched at (30,40)
        // from its corner, reads pixel (60,80).
        int evX_ = (int) (evX - addItem.dstRect.left);
        int evY_ = (int) (evY - addItem.dstRect.top);
        float bitRatioX = addItem.bitmap.getWidth() / addItem.dstRect.width();
        return Color.alpha(addItem.bitmap.getPixel((int) (evX_ * bitRatioX), (int) (evY_ * bitRatioX)));
    }


    /**
     * 判断模型触摸点透明度
     *
     * @param evX
     * @param evY
     * @return
     */
    private int getCurrentItemTransparency(float evX, float evY) {
        // Uses the same mapping as the plus item, applied to the sticker's displayed bitmap, so
        // the transparency check follows what is drawn.
        int evX_ = (int) (evX - currentItem.dstRect.left);
        int evY_ = (int) (evY - currentItem.dstRect.top);
        float bitRatioX = currentItem.showBitmap.getWidth() / currentItem.dstRect.width();
        return Color.alpha(currentItem.showBitmap.getPixel((int) (evX_ * bitRatioX), (int) (evY_ * bitRatioX)));
    }

}
