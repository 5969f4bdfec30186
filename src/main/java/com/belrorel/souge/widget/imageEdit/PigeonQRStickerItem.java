/*
 * Adds nothing to PigeonEyeStickerItem; it only gives PigeonQRStickerView a distinct item type.
 */
package com.belrorel.souge.widget.imageEdit;

import android.content.Context;

/**
 * 鸽报二维码贴纸的信息：与眼贴纸相同的框、把手和调色，故沿用 PigeonEyeStickerItem。
 */
public class PigeonQRStickerItem extends PigeonEyeStickerItem {

    public PigeonQRStickerItem(Context context) {
        super(context);
    }
}
