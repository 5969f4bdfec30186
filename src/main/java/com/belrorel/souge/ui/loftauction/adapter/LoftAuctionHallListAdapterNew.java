/*
 * Binds bid records in the newer hall list layout: nickname, price divided by 100 with a yuan
 * suffix, and a channel label taken from priceWay. Row backgrounds alternate between light gray
 * and white by position parity. The row icon is chosen from the resolved label: online bids get
 * the PC icon and every other case gets the hand icon.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包    名：    com.belrorel.souge.ui.loftauction.adapter
 */
public class LoftAuctionHallListAdapterNew extends BaseQuickAdapter<AuctionBidRecord,BaseViewHolder> {

    /**
     * Same code-to-label map as the older hall list, but with longer labels; unmapped codes
     * resolve to null.
     */
    private Map<String,String> priceWay = new HashMap<>();

    public LoftAuctionHallListAdapterNew(@Nullable List<AuctionBidRecord> data) {
        super(R.layout.item_loft_auction_hall_list_new,data);
        priceWay.put("APP","网络出价");
        priceWay.put("WEB","网络出价");
        priceWay.put("XianXia","现场出价");
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionBidRecord item) {
        int adapterPosition = helper.getAdapterPosition();

        helper.setText(R.id.name,item.getNickName());
        helper.setText(R.id.tv_item_price,item.getAfterAuctionPrice() / 100 + "元");
        helper.setText(R.id.tv_item_way,priceWay.get(item.channelType));
        // Even positions (0, 2, 4...) are light gray and odd positions are white. The color is set
        // on every bind because recycled views keep their old background.
        if((adapterPosition % 2) == 0){
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.s_text_gray_F9F9F9));
        }else{
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // The check uses the resolved label, so APP and WEB get the PC icon, while XianXia or any
        // unmapped code (the label is null, so equals is false) falls through to the hand icon.
        if("网络出价".equals(priceWay.get(item.channelType))){
            ImageLoadUtils.loadImgNormal(mContext,R.drawable.ic_loft_auction_pc,(ImageView)helper.getView(R.id.img));
        }else{
            ImageLoadUtils.loadImgNormal(mContext,R.drawable.ic_loft_auction_hand,(ImageView)helper.getView(R.id.img));
        }
    }
}
