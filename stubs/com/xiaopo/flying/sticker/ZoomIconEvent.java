/*
 * Stand-in for StickerView's ZoomIconEvent (com.xiaopo.flying.sticker), a library the Maven
 * registry does not serve: dragging the icon scales and turns the current sticker about its
 * centre.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StaticStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StaticStickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StaticStickerView stickerView, MotionEvent event) {
        stickerView.notifyZoomFinished();
    }
}
