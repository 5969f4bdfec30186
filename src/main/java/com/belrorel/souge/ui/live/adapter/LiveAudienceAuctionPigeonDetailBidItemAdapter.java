/*
 * Binds the bid history of an auction pigeon. The first record in the list is styled as the
 * leading bid and every later one as outbid, and each row shows the bidder's name, the price and
 * the time to the second.
 */
package com.belrorel.souge.ui.live.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class LiveAudienceAuctionPigeonDetailBidItemAdapter extends BaseQuickAdapter<AuctionBidRecord, BaseViewHolder> {

    public LiveAudienceAuctionPigeonDetailBidItemAdapter(List<AuctionBidRecord> list) {
        super(R.layout.item_auction_bid_record, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionBidRecord item) {
        TextView name = (TextView) helper.getView(R.id.name);
        TextView price = (TextView) helper.getView(R.id.price);
        TextView time = (TextView) helper.getView(R.id.time);
        TextView status = (TextView) helper.getView(R.id.status);

         // Leading status is decided only by list position, so the caller must put the leading bid
         // first. indexOf compares with equals and scans the list, so a record equal to an earlier
         // one gets that earlier index.
         if (mData.indexOf(item) == 0) {
            // Every color and background is set in both branches, because a recycled row would
            // otherwise keep its previous leading or outbid styling.
            status.setText("领先");
            status.setTextColor(mContext.getResources().getColor(R.color.white));
            status.setBackgroundResource(R.drawable.auction_lead_bg);
            name.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            price.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            time.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            status.setText("出局");
            status.setTextColor(mContext.getResources().getColor(R.color.auction_out_text));
            status.setBackgroundResource(R.drawable.auction_out_bg);
            name.setTextColor(mContext.getResources().getColor(R.color.text));
            price.setTextColor(mContext.getResources().getColor(R.color.text));
            time.setTextColor(mContext.getResources().getColor(R.color.text));
        }
        name.setText(item.nickName);
        // The stored price is in cents: 12300 shows as "123", 12345 as "123.45".
        price.setText(item.afterAuctionPrice % 100 == 0 ? item.afterAuctionPrice / 100L + "" : MoneyLongToString.convert(item.afterAuctionPrice));

        // createDate is formatted with seconds but no year, so bids placed close together can
        // still be told apart.
        time.setText(TimeUtils.millis2String(item.createDate,"MM月dd日 HH:mm:ss"));

    }
}
