/*
 * Binds ended auction pigeon rows: title image, detail text, owner nickname, current price and bid
 * count. The time column always shows fixed ended text, whatever the item's dates. Each bind reads
 * only item fields, so rows do not depend on any adapter state.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class AuctionHistoryItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    public AuctionHistoryItemAdapter(int layoutResId, List<AuctionPigeon> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        //加载标题图
        Glide.with(mContext)
            .load(item.titleImg)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into((ImageView) helper.getView(R.id.img));
        //设置标题
        helper.setText(R.id.title, item.detailContent);
        //设置标签
        helper.setText(R.id.project, item.nickName);
        //设置价格
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.currentPrice));
        //设置竞价次数
        helper.setText(R.id.count, "/" + item.bidTimes + "次出价");
        //设置时间
        helper.setText(R.id.time, "已结拍");
    }
}
