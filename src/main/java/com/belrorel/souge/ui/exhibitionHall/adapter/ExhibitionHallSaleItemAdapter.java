/*
 * Binds goods offered for sale in an exhibition hall: title image, title, a whole-number yuan
 * price and the display time.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

/**
 * 对外出售鸽子的适配器
 */
public class ExhibitionHallSaleItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {

    public ExhibitionHallSaleItemAdapter(List<GoodsRecord> data) {
        super(R.layout.item_exhibtion_hall_sale, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {
        ImageView imageView = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, imageView);
        helper.setText(R.id.title, item.title);
        // The price comes from getPigeonPrice and is formatted with a yuan sign and no decimal
        // part.
        helper.setText(R.id.price, MoneyLongToString.convertWith¥WithoutPoint(item.getPigeonPrice()));
        helper.setText(R.id.show_time, item.readTimes);
    }
}
