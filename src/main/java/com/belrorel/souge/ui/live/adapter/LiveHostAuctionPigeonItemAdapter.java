/*
 * Binds a host's auction pigeons into list rows. Each row shows an image, a title and four money
 * figures formatted by MoneyLongToString. The row is then recoloured and relabelled from the
 * item's status string, its top flag, its bid count and its countdown status. Taps on the bid, top
 * and finish controls are registered on the holder, so the owning screen handles them through the
 * adapter's child-click listener.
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

public class LiveHostAuctionPigeonItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    public LiveHostAuctionPigeonItemAdapter(List<AuctionPigeon> data) {
        super(R.layout.item_live_host_auction_pigeon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        ImageView img = helper.getView(R.id.img);
        Glide.with(mContext).load(item.titleImg).into(img);
        helper.setText(R.id.title, item.auctionTitle);
        helper.setText(R.id.price, "起拍价：" + MoneyLongToString.convertWithYWithoutPoint(item.beginPrice));
        helper.setText(R.id.step, "加价幅度：" + MoneyLongToString.convertWithYWithoutPoint(item.eachAddPrice));
        helper.setText(R.id.current, "当前价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
        helper.setText(R.id.freight, "运费" + MoneyLongToString.convertWithYWithoutPoint(item.transportationExpenses));

        // Ended auctions get a grey panel and grey text, and any other status gets the live
        // palette. status must not be null, because it is dereferenced for this comparison and the
        // ones below.
        if (item.status.equals("已结束")) {
            helper.setBackgroundColor(R.id.price_container, Color.parseColor("#F3F3F3"));
            helper.setTextColor(R.id.title, Color.parseColor("#999999"));
            helper.setTextColor(R.id.price, Color.parseColor("#999999"));
            helper.setTextColor(R.id.step, Color.parseColor("#999999"));
            helper.setTextColor(R.id.current, Color.parseColor("#999999"));
            helper.setTextColor(R.id.freight, Color.parseColor("#999999"));
        } else {
            helper.setBackgroundColor(R.id.price_container, Color.parseColor("#FFF5F4"));
            helper.setTextColor(R.id.title, Color.parseColor("#222222"));
            helper.setTextColor(R.id.price, Color.parseColor("#222222"));
            helper.setTextColor(R.id.step, Color.parseColor("#222222"));
            helper.setTextColor(R.id.current, Color.parseColor("#222222"));
            helper.setTextColor(R.id.freight, Color.parseColor("#FFFFFF"));
        }

        // Pinned rows hide the top and finish controls. The status badge and the bid button then
        // depend on whether the auction has ended.
        if (item.top) {
            helper.setTextColor(R.id.status, Color.parseColor("#DF3031"));
            helper.setVisible(R.id.top, false);
            helper.setVisible(R.id.finish, false);
            if (item.status.equals("已结束")) {
                // With zero bids the price line becomes "无人出价". Otherwise an ended auction shows
                // its final price under "成交价：" instead of the "当前价：" label set above.
                if (item.bidTimes == 0) {
                    helper.setText(R.id.current, "无人出价");
                } else {
                    helper.setText(R.id.current, "成交价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
                }
                helper.setText(R.id.status, "已结拍");
                helper.setTextColor(R.id.status, Color.parseColor("#999999"));
                helper.setBackgroundRes(R.id.status, R.drawable.line_gray_radius_2);
                // Disabled as well as hidden, so an ended pinned auction offers no way to bid.
                helper.getView(R.id.bid).setEnabled(false);
                helper.setVisible(R.id.bid, false);
            } else {
                if (item.bidTimes == 0) {
                    helper.setText(R.id.current, "无人出价");
                } else {
                    helper.setText(R.id.current, "当前价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
                }
                helper.setText(R.id.status, "置顶中");
                helper.setTextColor(R.id.status, Color.parseColor("#D9483B"));
                helper.setBackgroundRes(R.id.status, R.drawable.line_red_radius_2);
                // Once the countdown has started, the bid button stays visible but disabled. Any
                // other countdown value, including null, enables it, because the constant is the
                // receiver of equals.
                if ("COUNTDOWN_START".equals(item.countdownStatusEnum)) {
                    helper.getView(R.id.bid).setEnabled(false);
                } else {
                    helper.getView(R.id.bid).setEnabled(true);
                }
                helper.setVisible(R.id.bid, true);
            }
        } else {
            // Non-pinned rows show the raw status first, and the two known statuses below replace
            // it. Any other status text is displayed verbatim.
            helper.setText(R.id.status, item.status);
            // Published auctions read "拍卖中" in green and expose the top and finish controls.
            if (item.status.equals("已发布")) {
                helper.setText(R.id.status, "拍卖中");
                helper.setTextColor(R.id.status, Color.parseColor("#24C417"));
                helper.setBackgroundRes(R.id.status, R.drawable.line_green_radius_2);
                helper.setVisible(R.id.top, true);
                helper.setVisible(R.id.finish, true);

                if (item.bidTimes == 0) {
                    helper.setText(R.id.current, "无人出价");
                } else {
                    helper.setText(R.id.current, "当前价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
                }
            }
            // Ended non-pinned auctions repeat the pinned ended labelling, but hide top and finish
            // rather than the bid button.
            if (item.status.equals("已结束")) {
                if (item.bidTimes == 0) {
                    helper.setText(R.id.current, "无人出价");
                } else {
                    helper.setText(R.id.current, "成交价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
                }
                helper.setText(R.id.status, "已结拍");
                helper.setTextColor(R.id.status, Color.parseColor("#999999"));
                helper.setBackgroundRes(R.id.status, R.drawable.line_gray_radius_2);
                helper.setVisible(R.id.top, false);
                helper.setVisible(R.id.finish, false);
            }
            // Non-pinned rows never show the bid button, whatever their status.
            helper.setVisible(R.id.bid, false);
        }

        // Registered on every bind so the child-click listener receives taps on these three views.
        helper.addOnClickListener(R.id.bid);
        helper.addOnClickListener(R.id.top);
        helper.addOnClickListener(R.id.finish);
    }
}
