/*
 * Binds goods records to the cells of a horizontal recommendation strip, showing image, title,
 * price and read count with no ad marker. The titled-section adapter creates one of these for each
 * section it binds.
 */
package com.belrorel.souge.ui.pigeon.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class HomeSellRecommendPigeonItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {
    public HomeSellRecommendPigeonItemAdapter(List<GoodsRecord> data) {
        super(R.layout.item_home_sell_recommend_pigeon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {
        ImageView imageView = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, imageView);
        helper.setText(R.id.title, item.title);

        // Unlike the grid and list adapters, this one reads the price through the getter and
        // formats it with the variant named without a decimal point.
        helper.setText(R.id.price, MoneyLongToString.convertWith¥WithoutPoint(item.getPigeonPrice()));

        helper.setText(R.id.show_time, item.readTimes);
    }
}
