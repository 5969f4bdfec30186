/*
 * Ties SingleStickerView to PigeonEyeStickerItem and forwards its two touch callbacks to an
 * optional listener; with no listener set, both are dropped.
 */
package com.belrorel.souge.widget.imageEdit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows and edits the single pigeon-eye sticker of the beauty-pigeon editor (see SingleStickerView).
 */
public class PigeonEyeStickerView extends SingleStickerView<PigeonEyeStickerItem> {

    /**
     * onClick reports a down on the sticker or its mirror or rotate handle. onDeleteClick alone
     * reports the delete handle. The base view keeps its item, so removing it is up to
     * onDeleteClick.
     */
    public interface IOnClickRectListener {
        void onClick(PigeonEyeStickerView view);

        void onDeleteClick(PigeonEyeStickerView view);
    }

    private IOnClickRectListener onClickRectListener;

    public PigeonEyeStickerView(Context context) {
        super(context);
    }

    public PigeonEyeStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PigeonEyeStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called by each addBitImage, so every added bitmap gets a fresh item.
     */
    @Override
    protected PigeonEyeStickerItem newItem() {
        return new PigeonEyeStickerItem(getContext());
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
