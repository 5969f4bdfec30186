/*
 * Stand-in for StickerView's DeleteIconEvent (com.xiaopo.flying.sticker), a library the Maven
 * registry does not serve: lifting the finger on the icon removes the current sticker.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StaticStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StaticStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StaticStickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
