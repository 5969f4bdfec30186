/*
 * Same wiring as the eye sticker view, but for PigeonQRStickerItem, with its own listener type so
 * callers receive a PigeonQRStickerView.
 */
package com.belrorel.souge.widget.imageEdit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows and edits the single QR-code sticker of the beauty-pigeon editor (see SingleStickerView).
 */
public class PigeonQRStickerView extends SingleStickerView<PigeonQRStickerItem> {

    /**
     * onDeleteClick is the only report of a delete-handle down, and onClick is not called for it.
     * The base view keeps the item, so removal is the listener's job.
     */
    public interface IOnClickRectListener {
        void onClick(PigeonQRStickerView view);

        void onDeleteClick(PigeonQRStickerView view);
    }

    private IOnClickRectListener onClickRectListener;

    public PigeonQRStickerView(Context context) {
        super(context);
    }

    public PigeonQRStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PigeonQRStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on every addBitImage, discarding the previous item along with its adjustments.
     */
    @Override
    protected PigeonQRStickerItem newItem() {
        return new PigeonQRStickerItem(getContext());
    }

    @Override
    protected void onClickRect() {
        if (onClickRectListener != null) {
            onClickRectListener.onClick(this);
        }
    }

    @Override
    protected void onDeleteRect() {
        if (onClickRectListener != null) {
            onClickRectListener.onDeleteClick(this);
        }
    }

    public void setOnClickRectListener(IOnClickRectListener onClickRectListener) {
        this.onClickRectListener = onClickRectListener;
    }
}
