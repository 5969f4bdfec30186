/*
 * Binds GoodsRecord items into one row layout. Each row shows the title image, the title, the
 * pigeon price formatted by MoneyLongToString and the read count.
 */
package com.belrorel.souge.ui.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class HotV6MultiplePigeonAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {


    public HotV6MultiplePigeonAdapter(List<GoodsRecord> data) {
        super(R.layout.item_home_hot_mode_pigeon_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {
        //Glide处理图片
        ImageView img = helper.getView(R.id.img);
        // mContext is the context the library gives the adapter. Unlike the news adapter, it does
        // not use TaskManager.
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, img);
        //标题
        helper.setText(R.id.title,item.title);
        //价格
        String price = MoneyLongToString.convertWith¥WithoutPoint(item.getPigeonPrice());
        // The price text comes from the converter, which works on getPigeonPrice rather than on a
        // raw field.
        helper.setText(R.id.price,price);
        //浏览次数
        helper.setText(R.id.show_time,item.readTimes);
    }
}
