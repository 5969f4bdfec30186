/*
 * Binds goods records to grid cells. It gives a scaling image the record's stored width and
 * height, loads the title image through Glide, then fills in the title, the price, an ad marker
 * and a read count.
 */
package com.belrorel.souge.ui.pigeon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.widget.ScaleImageView;

import java.util.List;

public class HomeSellPigeonGridItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {
    public HomeSellPigeonGridItemAdapter(List<GoodsRecord> data) {
        super(R.layout.item_home_sell_pigeon_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {
        ScaleImageView imageView = helper.getView(R.id.img);
        // The record's dimensions are handed to the view before the image load starts.
        imageView.setInitSize(item.imageWidth, item.imageHeight);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, imageView);
        helper.setText(R.id.title, item.title);

        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeonPrice));

        // The ad marker shows only when the mode string equals exactly PIGEON_MODE_SELECT. Because
        // equals is called on the literal, a null mode just hides the marker.
        helper.setVisible(R.id.ad, "PIGEON_MODE_SELECT".equals(item.pigeonModeEnum));

        helper.setText(R.id.show_time, item.readTimes);
    }
}
