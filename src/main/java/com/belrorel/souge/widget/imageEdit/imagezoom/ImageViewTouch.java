/*
 * Turns raw touches into zoom and pan calls on the base class. A ScaleGestureDetector multiplies
 * the current scale by each pinch step around the fingers' focus point. A GestureDetector pans on
 * one-finger drags, toggles zoom on a double tap and forwards confirmed single taps as clicks.
 * Both detectors see every event, and the three flags are read inside each callback, so a setter
 * takes effect on the next callback.
 */
package com.belrorel.souge.widget.imageEdit.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 触摸缩放的图片：双指缩放、单指拖动、双击在 1 倍与 maxScale 之间切换；三者可分别关闭。
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private boolean doubleTapEnabled = true;
    private boolean scaleEnabled = true;
    private boolean scrollEnabled = true;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleEnabled) {
                    return false;
                }
                // Pinch steps compound: at scale 2 a step factor of 1.1 asks for 2.2, which zoomTo
                // then clamps to 1..maxScale.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while two fingers are down or a pinch is running, so a pinch
                // does not also pan the image.
                if (!scrollEnabled || e2.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX/Y are the previous position minus the new one, so they are negated to
                // move the image with the finger.
                panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapEnabled) {
                    return false;
                }
                // Using 1.01 rather than 1 leaves room for float drift: any visible zoom resets to
                // 1, otherwise the image jumps to maxScale around the tap point.
                zoomTo(getScale() > 1.01f ? 1f : getMaxScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the detector has ruled out a double tap, so the click
                // listener does not also fire on double taps.
                return performClick();
            }
        });
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image, touches get the normal view handling, so clicks still work on an empty
        // view.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Every event is fed to both detectors, and returning true keeps the rest of the gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
