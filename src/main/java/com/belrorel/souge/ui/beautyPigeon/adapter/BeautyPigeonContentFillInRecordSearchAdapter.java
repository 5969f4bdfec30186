/*
 * Binds recorded search terms to rows whose layout the caller chooses. That layout must contain
 * R.id.text, which receives the record text and the item's selected state.
 */
package com.belrorel.souge.ui.beautyPigeon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonRecordSearch;

import java.util.List;

public class BeautyPigeonContentFillInRecordSearchAdapter extends BaseQuickAdapter<BeautyPigeonRecordSearch, BaseViewHolder> {

    public BeautyPigeonContentFillInRecordSearchAdapter(int layoutResId, List<BeautyPigeonRecordSearch> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonRecordSearch item) {
        helper.setText(R.id.text, item.record);
        helper.getView(R.id.text).setSelected(item.selected);
    }
}
