/*
 * Shows one eye sticker, or one "add" placeholder item, over an image and turns touches into edits
 * on it. Adding either kind of item clears the other. On ACTION_DOWN the sticker's hit regions are
 * tested in a fixed order, and the first hit sets currentStatus and fires a listener callback.
 * ACTION_MOVE then uses that status to drag or rotate/scale the sticker by the finger's delta, and
 * ACTION_UP or ACTION_CANCEL puts it back to idle. The IEditPic image adjustments are passed
 * through to the current sticker.
 */
package com.belrorel.souge.widget.imageEdit.pPigeonEye;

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

public class PPigeonEyeStickerView extends View implements IEditPic {
    private static int STATUS_IDLE = 0; // 空闲状态
    private static int STATUS_MOVE = 1; // 移动状态
    private static int STATUS_DELETE = 2; // 删除状态
    private static int STATUS_ROTATE = 3; // 旋转放大状态
    private static int STATUS_MIRROR = 4; // 镜像状态
    private static int STATUS_LOCK = 5; // 锁定状态

    private Context mContext;

    private PPigeonEyeStickerItem currentItem;

    private PPigeonEyeStickerAddItem addItem;

    private boolean isLocked = true;// 是否可以编辑

    /**
     * Read only when an item is created, where it is handed to the item's init, so set it before
     * calling an add method; changing it later does not move an item that already exists.
     */
    public int layout_x = 0; // 图片的x坐标

    public int layout_y = 0; // 图片的y坐标

    /**
     * Set on ACTION_DOWN and read on ACTION_MOVE to choose between dragging and rotate/scale;
     * ACTION_UP and ACTION_CANCEL reset it to STATUS_IDLE.
     */
    private int currentStatus; // 操作状态
    /**
     * Last touch position, kept together with oldy. Each move step takes the difference from it
     * and then overwrites it, so every delta is measured from the previous event, not from where
     * the finger first went down.
     */
    private float oldx;
    private float oldy;

    private IOnClickRectListener onClickRectListener;

    private Paint rectPaint = new Paint();

    private Paint boxPaint = new Paint();

    /**
     * Reused by detectInItemContent for each hit test, so no new Point is allocated per touch.
     */
    private Point mPoint = new Point(0, 0);

    public PPigeonEyeStickerView(Context context) {
        super(context);
        init(context);
    }

    public PPigeonEyeStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PPigeonEyeStickerView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化数据
     *
     * @param context
     */
    private void init(Context context) {
        this.mContext = context;
        this.currentStatus = STATUS_IDLE;
        this.rectPaint.setColor(Color.RED);
        this.rectPaint.setAlpha(100);
    }

    /**
     * 添加一张响应的图片
     *
     * @param iconFilePath
     */
    public void addBitImagePath(String iconFilePath) {
        // Replaces any existing sticker with a fresh one built from the given file path. It also
        // drops the add placeholder, so only one kind of item is drawn.
        currentItem = new PPigeonEyeStickerItem(this.getContext());
        // 第一种初始化图片
        currentItem.init(iconFilePath, this, this.layout_x, this.layout_y);
        if (addItem != null) {
            addItem = null;
        }
        invalidate();
    }

    /**
     * Works like the single-argument version, but passes the four distance and length values
     * through to the item's other init path.
     */
    public void addBitImagePath(String iconFilePath, float hDistance, float vDistance, float hlength, float vlength) {
        currentItem = new PPigeonEyeStickerItem(this.getContext());
        // 第二种初始化图片
        currentItem.init(iconFilePath, layout_x, layout_y, hDistance, vDistance, hlength, vlength);
        if (addItem != null) {
            addItem = null;
        }
        invalidate();
    }

    public void addAddItem() {
        // The placeholder icon is decoded from resources on every call. Any sticker is dropped so
        // that only the placeholder remains.
        addItem = new PPigeonEyeStickerAddItem(this.getContext());
        // 第一种初始化图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_p_pigeon_add_eye);
        addItem.init(bitmap, this, this.layout_x, this.layout_y);
        if (currentItem != null) {
            currentItem = null;
        }
        invalidate();
    }

    public void addAddItem(float hDistance, float vDistance, float hlength, float vlength) {
        addItem = new PPigeonEyeStickerAddItem(this.getContext());
        // 第二种初始化图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_p_pigeon_add_eye);
        addItem.init(bitmap, layout_x, layout_y, hDistance, vDistance, hlength, vlength);
        if (currentItem != null) {
            currentItem = null;
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The sticker is drawn first and the add item on top. Both can be present only when
        // setCurrentItem is used while a placeholder is showing.
        if (currentItem != null) {
            currentItem.draw(canvas);
        }
        if (addItem != null) {
            addItem.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * When false, touches go straight to the default View handling and no sticker logic runs.
     */
    private boolean selectable = true;
    /**
     * When true, a tap outside the sticker leaves it unlocked and keeps its help tool and menu
     * visible.
     */
    private boolean editing = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果贴纸交互属性为不可交互则直接返回原触摸事件
        if (!selectable) {
            return super.onTouchEvent(event);
        }

        boolean handled = false;
        // handled starts as the default View result. If that is already true, the outside-tap
        // locking near the end of ACTION_DOWN is skipped and onClick fires instead.
        handled = super.onTouchEvent(event);
        int action = event.getAction(); // 事件类型
        float eventX = event.getX(); // X轴的坐标
        float eventY = event.getY(); // Y轴的坐标
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 手指压下屏幕

                // The first region hit wins, in this order: delete, mirror, rotate handle and
                // select, each only while the sticker is unlocked; then the menu buttons beauty,
                // mirror, select and unlock, each only while the menu is drawn; and last the
                // content box.
                if (currentItem != null) {
                    // 检测删除
                    if (currentItem.detectDeleteRect.contains(eventX, eventY)
                            && !currentItem.isLocked) {
                        if (onClickRectListener != null) {
                            onClickRectListener.onDeleteClick(this);
                        }
                        // STATUS_DELETE never reaches ACTION_MOVE, because it is reset to idle at
                        // the end of this same DOWN block.
                        currentStatus = STATUS_DELETE;
                        handled = true;
                        // 检测镜像
                    } else if (currentItem.detectMirrorRect.contains(eventX,
                            eventY)
                            && !currentItem.isLocked) {
                        currentItem.setMirror(!currentItem.isMirror());
                        currentStatus = STATUS_MIRROR;
                        handled = true;
                        invalidate();
                        // 检测缩放和旋转
                    } else if (currentItem.detectRotateRect
                            .contains(eventX, eventY) && !currentItem.isLocked) {
                        currentItem.isDrawHelpTool = true;
                        currentStatus = STATUS_ROTATE;
                        handled = true;
                        // Stores the press point so that the first rotate move measures its delta
                        // from the handle.
                        oldx = eventX;
                        oldy = eventY;
                        // 是否点选在保存框内
                    } else if (currentItem.detectSelectRect.contains(eventX, eventY)
                            && !currentItem.isLocked) {
                        if (onClickRectListener != null) {
                            onClickRectListener.onSelectClick(this);
                        }
                        // Status stays idle, so a drag that follows a select tap does not move the
                        // sticker.
                        currentStatus = STATUS_IDLE;
                        handled = true;
                    } else if (currentItem.detectMenuBeautyRect.contains(eventX, eventY)
                            && currentItem.isDrawMenu && onClickRectListener != null) {
                        onClickRectListener.onBeautyClick(this);
                        currentItem.isDrawMenu = false;
                        handled = true;
                        invalidate();
                    } else if (currentItem.detectMenuMirrorRect.contains(eventX, eventY)
                            && currentItem.isDrawMenu) {
                        currentItem.setMirror(!currentItem.isMirror());
                        currentStatus = STATUS_MIRROR;
                        handled = true;
                        invalidate();
                    } else if (currentItem.detectMenuSelectRect.contains(eventX,eventY) && currentItem.isDrawMenu
                            && onClickRectListener != null) {
                        onClickRectListener.onSelectClick(this);
                        currentItem.isDrawMenu = false;
                        handled = true;
                        invalidate();
                    } else if (currentItem.detectMenuUnlockRect.contains(eventX,
                            eventY) && currentItem.isDrawMenu) {
                        //解锁贴纸 - 解锁后自动显示功能区
                        currentItem.isLocked = false;
                        // Status is left idle here, so after unlocking the user must press again
                        // on the content to start dragging.
                        currentItem.isDrawMenu = false;
                        currentItem.isDrawHelpTool = true;
                        handled = true;
                        invalidate();
                        // 检测是否在可移动范围
                    } else if (detectInItemContent(currentItem, eventX, eventY)) {
                        // A locked sticker answers a tap on its body by showing the menu instead
                        // of starting a drag.
                        if (currentItem.isLocked) {
                            //如果当前贴纸是锁定状态 - 显示功能区
                            currentItem.isDrawMenu = true;
                            invalidate();
                            if (currentItem != null && onClickRectListener != null) {
                                onClickRectListener.onShowMenu(this);
                            }
                        } else {
                            //如果当前贴纸为选中状态 - 显示功能区并且状态改为操作状态
                            currentItem.isDrawHelpTool = true;
                            currentStatus = STATUS_MOVE;
                        }
                        handled = true;
                        oldx = eventX;
                        oldy = eventY;
                    }

                    // Runs only when nothing above claimed the touch and status is still idle,
                    // i.e. a tap outside every region. That tap hides the tools and relocks the
                    // sticker unless editing is set.
                    if (!handled && currentItem != null && currentStatus == STATUS_IDLE) {
                        if (!isEditing()) {
                            // 点击在可操作区域外,设定不操作和不显示菜单
                            currentItem.isDrawHelpTool = false;
                            currentItem.isDrawMenu = false;
                            // 点击在可操作区域外,设定为锁定
                            currentItem.isLocked = true;
                            invalidate();
                        }
                    } else {
                        // Runs for every DOWN that counted as handled, including one handled only
                        // by the default View result.
                        if (onClickRectListener != null) {
                            onClickRectListener.onClick(this);
                        }
                    }

                    //当操作为删除的时候设定状态为空闲
                    if (currentStatus == STATUS_DELETE) {
                        currentStatus = STATUS_IDLE;
                        invalidate();
                    }
                }
                // The add placeholder is tested even after the sticker logic. Returning false from
                // ACTION_DOWN tells Android this view does not want the rest of the gesture.
                if (addItem != null && addItem.dstRect.contains(eventX, eventY)) {
                    if (onClickRectListener != null) {
                        onClickRectListener.onAddClick(this);
                    }
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE: // 手指在屏幕移动
                if (currentItem != null) {
                    // Example: oldx = 100 and eventX = 112 give dx = 12, which is passed to
                    // updatePos, and then oldx becomes 112.
                    if (currentStatus == STATUS_MOVE) {
                        float dx = eventX - oldx;
                        float dy = eventY - oldy;
                        if (currentItem != null) {
                            currentItem.updatePos(dx, dy);
                            invalidate();
                        }
                        oldx = eventX;
                        oldy = eventY;
                    } else if (currentStatus == STATUS_ROTATE) {
                        float dx = eventX - oldx;
                        float dy = eventY - oldy;
                        if (currentItem != null) {
                            // Receives the previous point as well as the delta, so the item can
                            // work out the change relative to where the finger was.
                            currentItem.updateRotateAndScale(oldx, oldy, dx, dy);
                            invalidate();
                        }
                        oldx = eventX;
                        oldy = eventY;
                    }
                    // Any move while a sticker exists reports handled, even when status is idle or
                    // mirror and nothing changes.
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_UP: // 手指离开屏幕
            case MotionEvent.ACTION_CANCEL:
                // With a sticker present, the gesture ends with status idle and false returned.
                if (currentItem != null) {
                    currentStatus = STATUS_IDLE;
                    return false;
                }
                break;
        }
        return handled;
    }


    /**
     * 是否在贴纸的内容范围内
     *
     * @param item
     * @return
     */
    private boolean detectInItemContent(PPigeonEyeStickerItem item, float eventX,
                                        float eventY) {
        // The touch is truncated to whole pixels, then passed to RectUtil.rotatePoint about the
        // help box centre with an angle argument of 0 before the containment test.
        mPoint.set((int) eventX, (int) eventY);
        RectUtil.rotatePoint(mPoint, item.helpBox.centerX(), item.helpBox.centerY(), 0);
        return (item.helpBox.contains(mPoint.x, mPoint.y));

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

    public PPigeonEyeStickerItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Unlike the add methods, this neither clears addItem nor redraws; call invalidate to show the
     * new item.
     */
    public void setCurrentItem(PPigeonEyeStickerItem currentItem) {
        this.currentItem = currentItem;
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

    /**
     * This and the other IEditPic methods below read currentItem directly, so a sticker must be
     * present. After addAddItem, currentItem is null.
     */
    @Override
    public void handleImage(int brightNum, int saturationNum, int contrastNum) {
        currentItem.handleImage(brightNum, saturationNum, contrastNum);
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
    public void setSelectMode(boolean isDrawHelpTool) {
        currentItem.isDrawHelpTool = isDrawHelpTool;
    }

    /**
     * This is callback listeners
     */
    public interface IOnClickRectListener {
        /**
         * 点击时对当前StickerView进行回调
         */
        void onClick(PPigeonEyeStickerView stickerView);
        /**
         * 删除时对当前StickerView进行回调
         */
        void onDeleteClick(PPigeonEyeStickerView stickerView);

        /**
         * 美颜时按钮进行回调
         */
        void onBeautyClick(PPigeonEyeStickerView stickerView);

        /**
         * 显示菜单
         */
        void onShowMenu(PPigeonEyeStickerView stickerView);

        /**
         * 保存时对当前StickerView进行回调
         *
         * @param stickerView
         */
        void onSelectClick(PPigeonEyeStickerView stickerView);

        /**
         * 增加新的一个眼睛
         *
         * @param stickerView
         */
        void onAddClick(PPigeonEyeStickerView stickerView);

    }

    /**
     * A null listener is allowed, since the callbacks check for it. The beauty and menu-select
     * buttons are only detected while a listener is set, so without one a tap on them falls
     * through to the later checks.
     */
    public void setOnClickRectListener(IOnClickRectListener onClickRectListener) {
        this.onClickRectListener = onClickRectListener;
    }

}
