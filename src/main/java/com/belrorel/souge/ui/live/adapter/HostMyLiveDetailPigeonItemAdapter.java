/*
 * Renders each auction pigeon in a host's live detail list with its title image, starting price
 * and price step. It then sets a current-price line and a status badge, and the text and style of
 * both depend on whether the auction has ended and whether anyone has bid.
 */
package com.belrorel.souge.ui.live.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class HostMyLiveDetailPigeonItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    public HostMyLiveDetailPigeonItemAdapter(List<AuctionPigeon> list) {
        super(R.layout.item_host_my_live_detail_pigeon, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        ImageView img = (ImageView) helper.getView(R.id.img);
        Glide.with(mContext).load(item.titleImg).into(img);
        helper.setText(R.id.title, item.auctionTitle);
        helper.setText(R.id.price, MoneyLongToString.convertWithYWithoutPoint(item.beginPrice));
        helper.setText(R.id.step, MoneyLongToString.convertWithYWithoutPoint(item.eachAddPrice));
        // Only the exact ended-status string takes this branch. Every other status value is drawn
        // as still running.
        if (item.status.equals("已结束")) {
            // With zero bids, a no-bid text replaces the price. Otherwise currentPrice is labelled
            // as the final deal price here, and as the current price in the running branch.
            if (item.bidTimes == 0) {
                helper.setText(R.id.current, "无人出价");
            } else {
                helper.setText(R.id.current, "成交价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
            }
            // Text, color and background are set in both branches because recycled rows would
            // otherwise keep the other state's badge styling.
            helper.setText(R.id.status, "已结拍");
            helper.setTextColor(R.id.status, Color.parseColor("#999999"));
            helper.setBackgroundRes(R.id.status, R.drawable.line_gray_radius_2);
        } else {
            helper.setText(R.id.status, "拍卖中");
            helper.setTextColor(R.id.status, Color.parseColor("#24C417"));
            helper.setBackgroundRes(R.id.status, R.drawable.line_green_radius_2);
            if (item.bidTimes == 0) {
                helper.setText(R.id.current, "无人出价");
            } else {
                helper.setText(R.id.current, "当前价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
            }
        }
    }
}
