/*
 * Shows each auction pigeon the host has queued for a live session: its title, starting price,
 * price step and cover image, plus delete, move-up and move-down buttons.
 */
package com.belrorel.souge.ui.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class LiveAddAuctionPigeonListItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    public LiveAddAuctionPigeonListItemAdapter(List<AuctionPigeon> list) {
        super(R.layout.item_live_add_auction_pigeon_list_multi_pigeon, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
       helper.setText(R.id.title,item.auctionTitle);
       // Both prices go through the same formatter, so they share its unit handling.
       helper.setText(R.id.price,"起拍价："+ MoneyLongToString.convertWithYWithoutPoint(item.beginPrice));
       helper.setText(R.id.step,"加价幅度："+ MoneyLongToString.convertWithYWithoutPoint(item.eachAddPrice));
       Glide.with(mContext)
                .load(item.titleImg)
                .into((ImageView) helper.getView(R.id.img));
        // addOnClickListener routes taps on these three children to the adapter's item-child click
        // listener, which receives the view and the row position. The owner of the adapter must
        // set that listener to act on them.
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.up);
        helper.addOnClickListener(R.id.down);
    }
}
