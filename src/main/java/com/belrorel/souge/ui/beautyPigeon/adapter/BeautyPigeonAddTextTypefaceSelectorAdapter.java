/*
 * Binds typeface choices to rows whose only bound view is an image showing the item's drawable
 * resource as its background.
 */
package com.belrorel.souge.ui.beautyPigeon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonTextTypeface;

import java.util.List;

public class BeautyPigeonAddTextTypefaceSelectorAdapter extends BaseQuickAdapter<BeautyPigeonTextTypeface, BaseViewHolder> {

    public BeautyPigeonAddTextTypefaceSelectorAdapter(List<BeautyPigeonTextTypeface> data) {
        super(R.layout.item_beauty_pigeon_add_text_typeface_selector, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonTextTypeface item) {
        // Selected state is set on every bind, so a recycled view never keeps a previous row's
        // highlight.
        helper.getView(R.id.img).setSelected(item.selected);
        helper.setBackgroundRes(R.id.img, item.drawable);
    }
}
