/*
 * Binds each Pigeon in the search results to an item_loft_pigeon_search row. The row carries the
 * same image and text fields as the full loft list. Here R.id.btn is only shown or hidden by sync
 * status, and no click listener is registered for it.
 */
package com.belrorel.souge.ui.loft.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.List;

public class LoftPigeonSearchAdapter extends BaseQuickAdapter<Pigeon, BaseViewHolder> {

    public LoftPigeonSearchAdapter(List<Pigeon> data) {
        super(R.layout.item_loft_pigeon_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pigeon item) {
        ImageView imgIv = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.imgUrl, imgIv);

        helper.setText(R.id.name, item.name);
        helper.setText(R.id.ring_num, item.ringNum);

        // The top marker is shown only for pigeons flagged as toped.
        helper.setVisible(R.id.top, item.toped);

        // The button appears only for pigeons whose status is anything other than 未同步到展厅.
        helper.setVisible(R.id.btn, item.showHallStatusEnum != PigeonShowHallStatusEnum.未同步到展厅);

        helper.setText(R.id.sex, item.sexEnum.getName());
        helper.setText(R.id.eye_sand, item.eyedSandEnum.getName());
        helper.setText(R.id.feather_color, item.featherColor);

    }
}
