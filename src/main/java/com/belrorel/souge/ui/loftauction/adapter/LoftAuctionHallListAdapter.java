/*
 * Binds bid records to hall list rows, showing nickname, price divided by 100, bid channel, time
 * and a status badge. Position 0 is highlighted in red and labeled leading, and all other rows are
 * gray and labeled out, which assumes the highest bid comes first. The channel text is looked up
 * in priceWay, which turns the record's channelType code into a display label.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包    名：    com.belrorel.souge.ui.loftauction.adapter
 */
public class LoftAuctionHallListAdapter extends BaseQuickAdapter<AuctionBidRecord,BaseViewHolder> {

    /**
     * Maps channelType codes to labels: "APP" and "WEB" both become the online label, and
     * "XianXia" becomes the on-site label. Any other code, including null, yields null, which
     * leaves the channel text empty.
     */
    private Map<String,String> priceWay = new HashMap<>();

    public LoftAuctionHallListAdapter(@Nullable List<AuctionBidRecord> data) {
        super(R.layout.item_loft_auction_hall_list,data);
        priceWay.put("APP","网络");
        priceWay.put("WEB","网络");
        priceWay.put("XianXia","现场");
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionBidRecord item) {
        // Only the first row gets the red highlight and the leading badge; the rest use the gray
        // color.
        int adapterPosition = helper.getAdapterPosition();

        helper.setText(R.id.name,item.getNickName());
        if(adapterPosition == 0){
            ((TextView)helper.getView(R.id.name)).setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        }else{
            ((TextView)helper.getView(R.id.name)).setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        // The stored price is divided by 100 for display.
        helper.setText(R.id.tv_item_price,item.getAfterAuctionPrice() / 100 + "");
        if(adapterPosition == 0){
            ((TextView)helper.getView(R.id.tv_item_price)).setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        }else{
            ((TextView)helper.getView(R.id.tv_item_price)).setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        // The label comes from priceWay rather than from the raw code.
        helper.setText(R.id.tv_item_way,priceWay.get(item.channelType));
        if(adapterPosition == 0){
            ((TextView)helper.getView(R.id.tv_item_way)).setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        }else{
            ((TextView)helper.getView(R.id.tv_item_way)).setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        // createDate is treated as epoch milliseconds and formatted without a year, using a new
        // formatter on every bind.
        Date date = new Date();
        date.setTime(item.getCreateDate());
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        helper.setText(R.id.time, sdf.format(date) + "");
        if(adapterPosition == 0){
            ((TextView)helper.getView(R.id.time)).setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        }else{
            ((TextView)helper.getView(R.id.time)).setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        // The badge is set on both branches so a recycled row never keeps the previous row's
        // state.
        TextView status = helper.getView(R.id.tv_status);
        if(adapterPosition == 0){
            status.setText("领先");
            status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_red_radius_2));
        }else{
            status.setText("出局");
            status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_radius_2));
        }
    }
}
