/*
 * Stand-in for StickerView's StaticStickerView (com.xiaopo.flying.sticker), a library the Maven
 * registry does not serve. Written from the project's callers: a FrameLayout (its children, e.g.
 * a background image, drawn first) that draws its stickers on top. Unless locked, a finger drags
 * a sticker, two fingers scale and turn it, a tap calls onStickerClicked (two quick taps
 * onStickerDoubleTapped). With focus on, the current sticker gets a border and its corner icons,
 * whose events delete it or scale and turn it. Constrained keeps each sticker's centre inside the
 * view. save(file) writes what the view shows, without border and icons, as a JPEG.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.xiaopo.flying.sticker.interfaces.OnStickerOperationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StaticStickerView extends FrameLayout {

    /** addSticker positions (may be combined). */
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_TOP = 2;
    public static final int POSITION_LEFT = 4;
    public static final int POSITION_RIGHT = 8;
    public static final int POSITION_BOTTOM = 16;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_TWO_FINGERS = 2;
    private static final int MODE_ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final int touchSlop;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean focus = true;
    private boolean constrained;
    private boolean drawHandles = true;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private long downTime;
    private float oldDistance;
    private float oldRotation;
    private PointF midPoint = new PointF();
    private long lastClickTime;
    private Sticker lastClickSticker;

    public StaticStickerView(Context context) {
        this(context, null);
    }

    public StaticStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public List<BitmapStickerIcon> getIcons() {
        return icons;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Focus on: the current sticker shows its border and icons, and the icons answer touches. */
    public void setFocus(boolean focus) {
        this.focus = focus;
        invalidate();
    }

    public boolean isFocus() {
        return focus;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public boolean isConstrained() {
        return constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, POSITION_CENTER);
    }

    /** Adds the sticker at half the view's size, at the given position; it becomes current. */
    public void addSticker(final Sticker sticker, final int position) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker, position);
                }
            });
            return;
        }
        float scale = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) / 2f;
        float w = sticker.getWidth() * scale;
        float h = sticker.getHeight() * scale;
        float x = (getWidth() - w) / 2f;
        float y = (getHeight() - h) / 2f;
        if ((position & POSITION_TOP) != 0) {
            y = h / 4f;
        } else if ((position & POSITION_BOTTOM) != 0) {
            y = getHeight() - h * 1.25f;
        }
        if ((position & POSITION_LEFT) != 0) {
            x = w / 4f;
        } else if ((position & POSITION_RIGHT) != 0) {
            x = getWidth() - w * 1.25f;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate(x, y);
        sticker.setMatrix(m);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the sticker in place of the current one, at the current one's place and size. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        if (sticker != handlingSticker) {
            Matrix m = new Matrix(handlingSticker.getMatrix());
            float sx = handlingSticker.getWidth() / (float) sticker.getWidth();
            float sy = handlingSticker.getHeight() / (float) sticker.getHeight();
            m.preScale(sx, sy);
            sticker.setMatrix(m);
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        return handlingSticker != null && remove(handlingSticker);
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /** Writes the view as shown (children and stickers, no border or icons) to file as a JPEG. */
    public void save(File file) {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawHandles = false;
        try {
            draw(new Canvas(bitmap));
        } finally {
            drawHandles = true;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("could not save stickers to " + file, e);
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawPlaced(canvas);
        }
        if (drawHandles && focus && !locked && handlingSticker != null) {
            float[] p = handlingSticker.getMappedPoints();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            placeIcons();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, iconPaint);
            }
        }
    }

    /** Puts each icon on its corner of the current sticker. */
    private void placeIcons() {
        float[] p = handlingSticker.getMappedPoints();
        float radius = 14 * getResources().getDisplayMetrics().density;
        for (BitmapStickerIcon icon : icons) {
            int corner = icon.getPosition();
            icon.place(p[corner * 2], p[corner * 2 + 1], radius);
        }
    }

    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private BitmapStickerIcon findIconAt(float x, float y) {
        if (!focus || handlingSticker == null) {
            return null;
        }
        placeIcons();
        for (BitmapStickerIcon icon : icons) {
            if (icon.hit(x, y)) {
                return icon;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIconAt(ev.getX(), ev.getY()) != null || findStickerAt(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2f, (event.getY(0) + event.getY(1)) / 2f);
                    downMatrix.set(handlingSticker.getMatrix());
                    mode = MODE_ZOOM_TWO_FINGERS;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM_TWO_FINGERS && handlingSticker != null && listener != null) {
                    listener.onStickerZoomFinished(handlingSticker);
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downTime = SystemClock.uptimeMillis();
        currentIcon = findIconAt(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
            midPoint = handlingSticker.getMappedCenterPoint();
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
            downMatrix.set(handlingSticker.getMatrix());
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionDown(this, event);
            }
            return true;
        }
        Sticker touched = findStickerAt(downX, downY);
        if (touched == null) {
            mode = MODE_NONE;
            return false;
        }
        handlingSticker = touched;
        // The touched sticker comes to the top.
        stickers.remove(touched);
        stickers.add(touched);
        downMatrix.set(touched.getMatrix());
        mode = MODE_DRAG;
        if (listener != null) {
            listener.onStickerTouchedDown(touched);
        }
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        switch (mode) {
            case MODE_DRAG:
                moveMatrix.set(downMatrix);
                moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                handlingSticker.setMatrix(moveMatrix);
                constrain(handlingSticker);
                invalidate();
                break;
            case MODE_ZOOM_TWO_FINGERS:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float r = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    moveMatrix.set(downMatrix);
                    moveMatrix.postScale(d / oldDistance, d / oldDistance, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(r - oldRotation, midPoint.x, midPoint.y);
                    handlingSticker.setMatrix(moveMatrix);
                    invalidate();
                }
                break;
            case MODE_ICON:
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                break;
            default:
                break;
        }
    }

    private void onUp(MotionEvent event) {
        long now = SystemClock.uptimeMillis();
        if (mode == MODE_ICON && currentIcon != null) {
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionUp(this, event);
            }
        } else if (mode == MODE_DRAG && handlingSticker != null) {
            boolean tap = Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                    && now - downTime < ViewConfiguration.getLongPressTimeout();
            if (tap) {
                if (listener != null) {
                    listener.onStickerClicked(handlingSticker);
                    if (lastClickSticker == handlingSticker && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onStickerDoubleTapped(handlingSticker);
                    }
                }
                lastClickSticker = handlingSticker;
                lastClickTime = now;
            } else if (listener != null) {
                listener.onStickerDragFinished(handlingSticker);
            }
        }
        mode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    /** Scales and turns the current sticker about its centre, following the pointer. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        float d = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float r = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(d / oldDistance, d / oldDistance, midPoint.x, midPoint.y);
        moveMatrix.postRotate(r - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        invalidate();
    }

    void notifyZoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    private void constrain(Sticker sticker) {
        if (!constrained) {
            return;
        }
        PointF c = sticker.getMappedCenterPoint();
        float dx = 0;
        float dy = 0;
        if (c.x < 0) {
            dx = -c.x;
        } else if (c.x > getWidth()) {
            dx = getWidth() - c.x;
        }
        if (c.y < 0) {
            dy = -c.y;
        } else if (c.y > getHeight()) {
            dy = getHeight() - c.y;
        }
        if (dx != 0 || dy != 0) {
            Matrix m = new Matrix(sticker.getMatrix());
            m.postTranslate(dx, dy);
            sticker.setMatrix(m);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
