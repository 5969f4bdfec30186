/*
 * Shows each pigeon as a single image in the small grid nested inside the exhibition-hall cards.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class ExhibitionHallChildPigeonItemAdapter extends BaseQuickAdapter<Pigeon, BaseViewHolder> {

    public ExhibitionHallChildPigeonItemAdapter(List<Pigeon> data) {
        super(R.layout.item_exhibtion_hall_child_pigeon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pigeon item) {
        ImageView imageView = helper.getView(R.id.img);
        // Only imgUrl is bound; the cell shows no other text or state.
        GlideLoadUtils.getInstance().glideLoad(mContext, item.imgUrl, imageView);
    }
}
