/*
 * Stand-in for StickerView's OnStickerOperationListener (com.xiaopo.flying.sticker.interfaces), a
 * library the Maven registry does not serve. Written from the project's implementation.
 */
package com.xiaopo.flying.sticker.interfaces;

import com.xiaopo.flying.sticker.Sticker;

public interface OnStickerOperationListener {
    void onStickerAdded(Sticker sticker);

    void onStickerClicked(Sticker sticker);

    void onStickerDeleted(Sticker sticker);

    void onStickerDragFinished(Sticker sticker);

    void onStickerTouchedDown(Sticker sticker);

    void onStickerZoomFinished(Sticker sticker);

    void onStickerFlipped(Sticker sticker);

    void onStickerDoubleTapped(Sticker sticker);
}
