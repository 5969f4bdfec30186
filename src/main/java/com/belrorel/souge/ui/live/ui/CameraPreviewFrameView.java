/*
 * Turns touches on a GL preview surface into two callbacks: a single tap, and a pinch zoom
 * reported as a fraction from 0 to 1. Each event goes to the tap detector first. Only when that
 * detector does not handle it does the event reach the scale detector. The zoom multiplier builds
 * up in mScaleFactor across pinches.
 */
package com.belrorel.souge.ui.live.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 主播推流的相机预览（交给 MediaStreamingManager 绘制）：单击对焦、双指缩放，
 * 手势交给 Listener（HostLiveActivity）处理。
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        /**
         * @param factor 缩放比例 0~1，0 为不缩放，1 为最大
         */
        boolean onZoomValueChanged(float factor);
    }

    private Listener mListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * Current zoom multiplier, kept within 1 to 3 and carried across pinches, so each new pinch
     * continues from the last level.
     */
    private float mScaleFactor = 1.0f;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the gesture detector reports an event as handled, the scale detector never sees it
        // and this method returns false.
        if (!mGestureDetector.onTouchEvent(event)) {
            return mScaleDetector.onTouchEvent(event);
        }
        return false;
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mListener != null) {
                // The listener's return value is ignored; the tap is always reported to the
                // detector as unhandled.
                mListener.onSingleTapUp(e);
            }
            return false;
        }
    };

    private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 缩放倍数限制在 1~3 倍，折算成 0~1 交给监听者
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 3.0f));
            // Example: a multiplier of 2.0 sends (2 - 1) / 2 = 0.5, and 3.0 sends 1. With no
            // listener set, the scale step is reported as unhandled.
            return mListener != null && mListener.onZoomValueChanged((mScaleFactor - 1.0f) / 2.0f);
        }
    };

    private void initialize(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, mScaleListener);
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }
}
