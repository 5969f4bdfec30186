/*
 * Binds each auction pigeon in the audience's live list, with an add/subtract stepper for choosing
 * a bid and a bid button. The stepper works in whole units of the stored price divided by 100.
 * Each change writes the chosen value back into the item's buyerBidPrice, so the choice survives
 * scrolling and rebinding. Text colors, stepper state, the bid button and the status badge all
 * depend on whether the auction has ended and whether the item is pinned to the top.
 */
package com.belrorel.souge.ui.live.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jmf.addsubutils.AddSubUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class LiveAudienceAuctionPigeonItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    public LiveAudienceAuctionPigeonItemAdapter(List<AuctionPigeon> list) {
        super(R.layout.item_live_audience_auction_pigeon, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        ImageView img = (ImageView) helper.getView(R.id.img);
        Glide.with(mContext)
                .load(item.titleImg)
                .into(img);
        helper.setText(R.id.title, item.auctionTitle);
        helper.setText(R.id.price, "起拍价：" + MoneyLongToString.convertWithYWithoutPoint(item.beginPrice));

        helper.setText(R.id.step, "加价幅度：" + MoneyLongToString.convertWithYWithoutPoint(item.eachAddPrice));
        helper.setText(R.id.current, "当前价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
        helper.setText(R.id.times, "当前第 " + item.bidTimes + " 次出价");
        helper.setText(R.id.freight, "运费" + MoneyLongToString.convertWithYWithoutPoint(item.transportationExpenses));
        // The position is found with indexOf and given to the stepper, which passes it back to
        // onChangeValue so the change is written to the right item.
        int position = getData().indexOf(item);
        AddSubUtils addSubView = (AddSubUtils) helper.getView(R.id.add_sub);

        // Integer division by 100 truncates. For example, eachAddPrice 550 gives a step of 5. With
        // currentPrice 10000 and eachAddPrice 500, the minimum bid is (10000+500)/100 = 105. The
        // starting number is the larger of the saved buyerBidPrice and that minimum, so a bid the
        // user raised survives rebinds but never falls below the minimum.
        addSubView.setMinEnable(false)
                .setStep((int) (item.eachAddPrice / 100L))
                .setPosition(position)
                .setBuyMin((int) ((item.currentPrice + item.eachAddPrice) / 100L))
                .setCurrentNumber((int) Math.max(item.buyerBidPrice, (item.currentPrice + item.eachAddPrice) / 100L))
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForBuyMin(int buyMin) {
                        // Shown when the user tries to step below the minimum. The max and
                        // inventory warnings do nothing.
                        Toast.makeText(mContext, "当前最低出价不能少于:" + buyMin + "元", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int buyMax) {

                    }

                    @Override
                    public void onWarningForInventory(int inventory) {
                    }
                })
                .setOnChangeValueListener(new AddSubUtils.OnChangeValueListener() {
                    @Override
                    public void onChangeValue(int value, int index) {
                        // The value is written only when it differs from the item's stored bid.
                        // index is the position the stepper was given at bind time.
                        long temp = (long) value;
                        if (temp != mData.get(index).buyerBidPrice) {
                            mData.get(index).buyerBidPrice = temp;
                        }
                    }
                });
        // Every bind raises buyerBidPrice to at least the minimum bid, in the same /100 units as the
        // stepper.
        item.buyerBidPrice = Math.max(item.buyerBidPrice, (item.currentPrice + item.eachAddPrice) / 100L);
        // If the stepper still holds a number below the minimum, both the stepper and the item are
        // raised to the minimum, keeping the view and the data equal. For example, if the stepper
        // shows 100 and the minimum is 105, both become 105.
        if (addSubView.getNumber() < (int) ((item.currentPrice + item.eachAddPrice) / 100L)) {
            addSubView.setCurrentNumber((int) ((item.currentPrice + item.eachAddPrice) / 100L));
            item.buyerBidPrice = ((item.currentPrice + item.eachAddPrice) / 100L);
        }
        // Bid taps go to the owner's item-child click listener. By this point buyerBidPrice
        // already holds the amount shown in the stepper.
        helper.addOnClickListener(R.id.bid);


        // For ended auctions, all texts turn grey and both stepper buttons and the bid button are
        // disabled. The else branch restores every one of these settings because rows are
        // recycled.
        if (item.status.equals("已结束")) {
            helper.setBackgroundColor(R.id.price_container, Color.parseColor("#F3F3F3"));
            helper.setTextColor(R.id.title, Color.parseColor("#999999"));
            helper.setTextColor(R.id.price, Color.parseColor("#999999"));
            helper.setTextColor(R.id.step, Color.parseColor("#999999"));
            helper.setTextColor(R.id.current, Color.parseColor("#999999"));
            helper.setTextColor(R.id.times, Color.parseColor("#999999"));
            helper.setTextColor(R.id.freight, Color.parseColor("#999999"));
            addSubView.setMinViewEnable(false);
            addSubView.setPlusViewEnable(false);
            addSubView.setContentTextColor(Color.parseColor("#999999"));

            helper.setEnable(R.id.bid, false);
            helper.setText(R.id.bid, "已结拍");
        } else {
            helper.setBackgroundColor(R.id.price_container, Color.parseColor("#FFF5F4"));
            helper.setTextColor(R.id.title, Color.parseColor("#222222"));
            helper.setTextColor(R.id.price, Color.parseColor("#222222"));
            helper.setTextColor(R.id.step, Color.parseColor("#222222"));
            helper.setTextColor(R.id.current, Color.parseColor("#222222"));
            helper.setTextColor(R.id.times, Color.parseColor("#222222"));
            // In the running state the freight text is white, unlike the other texts, which are
            // dark.
            helper.setTextColor(R.id.freight, Color.parseColor("#FFFFFF"));
            addSubView.setMinViewEnable(true);
            addSubView.setPlusViewEnable(true);
            addSubView.setContentTextColor(Color.parseColor("#DF3031"));
            helper.setEnable(R.id.bid, true);
            helper.setText(R.id.bid, "  出价  ");

        }


        // A pinned item shows a pinned badge while running and an ended badge otherwise. An
        // unpinned item starts with the raw status text, and the published and ended statuses are
        // then replaced with display labels and styling.
        if (item.top) {
            if (item.status.equals("已结束")) {
                helper.setText(R.id.status, "已结拍");
                helper.setTextColor(R.id.status, Color.parseColor("#999999"));
                helper.setBackgroundRes(R.id.status, R.drawable.line_gray_radius_2);
            } else {
                helper.setText(R.id.status, "置顶中");
                helper.setTextColor(R.id.status, Color.parseColor("#D9483B"));
                helper.setBackgroundRes(R.id.status, R.drawable.line_red_radius_2);
            }
        } else {
            helper.setText(R.id.status, item.status);
            if (item.status.equals("已发布")) {
                helper.setText(R.id.status, "拍卖中");
                helper.setTextColor(R.id.status, Color.parseColor("#24C417"));
                helper.setBackgroundRes(R.id.status, R.drawable.line_green_radius_2);
            }
            if (item.status.equals("已结束")) {
                helper.setText(R.id.status, "已结拍");
                helper.setTextColor(R.id.status, Color.parseColor("#999999"));
                helper.setBackgroundRes(R.id.status, R.drawable.line_gray_radius_2);
            }
        }
    }
}
