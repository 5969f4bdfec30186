/*
 * Lists auction items in the audience preview, each with its prices and an add/subtract bid
 * picker. Stored prices are divided by 100 to get the whole units the picker and its warning use.
 * The picker's minimum is the current price plus one step, and changes to the picker are written
 * back into the item's buyerBidPrice so the bid button handler can read it. Clicks on the bid
 * button are registered through addOnClickListener for the adapter's child-click listener.
 */
package com.belrorel.souge.ui.live.adapter;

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

public class LivePreviewAudienceAuctionPigeonItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    public LivePreviewAudienceAuctionPigeonItemAdapter(List<AuctionPigeon> data) {
        super(R.layout.item_live_preview_audience_auction_pigeon, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        ImageView imageView = helper.getView(R.id.img);
        Glide.with(mContext).load(item.titleImg).into(imageView);
        helper.setText(R.id.title, item.auctionTitle);
        helper.setText(R.id.price, MoneyLongToString.convertWithYWithoutPoint(item.beginPrice));
        helper.setText(R.id.step, MoneyLongToString.convertWithYWithoutPoint(item.eachAddPrice));
        helper.setText(R.id.current, "当前价：" + MoneyLongToString.convertWithYWithoutPoint(item.currentPrice));
        helper.setText(R.id.freight, "运费" + MoneyLongToString.convertWithYWithoutPoint(item.transportationExpenses));
        helper.setText(R.id.times, String.valueOf(item.bidTimes));
        // indexOf matches by equals and returns the first match, so equal items share a position;
        // onChangeValue uses this position to index mData.
        int position = getData().indexOf(item);
        AddSubUtils addSubUtils = helper.getView(R.id.add_sub);
        // 设置最低出价为当前最高+步长
        addSubUtils.setMinEnable(false).setStep((int) (item.eachAddPrice / 100)).setPosition(position)
                .setBuyMin((int) ((item.currentPrice + item.eachAddPrice) / 100))
                .setCurrentNumber((int) Math.max(item.buyerBidPrice, (item.currentPrice + item.eachAddPrice) / 100))
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForBuyMin(int minNum) {
                        Toast.makeText(mContext, "当前最低出价不能少于:" + minNum + "元", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int maxNum) {
                    }

                    @Override
                    public void onWarningForInventory(int inventory) {
                    }
                }).setOnChangeValueListener(new AddSubUtils.OnChangeValueListener() {
            @Override
            public void onChangeValue(int value, int position) {
                // Writes the value back only when it changed, so the model holds the picker's
                // latest value.
                if (value != mData.get(position).buyerBidPrice) {
                    mData.get(position).buyerBidPrice = value;
                }
            }
        });
        // 默认当前最高+步长
        item.buyerBidPrice = Math.max(item.buyerBidPrice, (item.currentPrice + item.eachAddPrice) / 100);
        // If the picker still shows less than the minimum, it is forced up and the model is set to
        // match.
        if (addSubUtils.getNumber() < (int) ((item.currentPrice + item.eachAddPrice) / 100)) {
            addSubUtils.setCurrentNumber((int) ((item.currentPrice + item.eachAddPrice) / 100));
            item.buyerBidPrice = (item.currentPrice + item.eachAddPrice) / 100;
        }

        // Every row shows the bid button and hides the status view on each bind.
        helper.setVisible(R.id.bid, true);
        helper.addOnClickListener(R.id.bid);
        helper.setVisible(R.id.status, false);
    }


}
