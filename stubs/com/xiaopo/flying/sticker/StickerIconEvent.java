/*
 * Part of the stand-in for StickerView (com.xiaopo.flying.sticker), a library the Maven registry
 * does not serve: what a touch on a sticker's corner icon does.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StaticStickerView stickerView, MotionEvent event);

    void onActionMove(StaticStickerView stickerView, MotionEvent event);

    void onActionUp(StaticStickerView stickerView, MotionEvent event);
}
