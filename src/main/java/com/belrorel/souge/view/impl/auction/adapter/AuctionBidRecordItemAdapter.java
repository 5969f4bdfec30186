/*
 * Turns each AuctionBidRecord into one list row.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

/**
 * Bid history rows: bidder nickname, afterAuctionPrice in yuan (cents kept), formatted time, and whether
 * that bid still leads.
 */
public class AuctionBidRecordItemAdapter extends BaseQuickAdapter<AuctionBidRecord, BaseViewHolder> {

    public AuctionBidRecordItemAdapter(int layoutResId, List<AuctionBidRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionBidRecord item) {
        helper.setText(R.id.name, item.nickName);
        // Whole amounts print the integer quotient, so 1500 shows as "15". Any amount not
        // divisible by 100 goes through MoneyLongToString.convert.
        helper.setText(R.id.price, item.afterAuctionPrice % 100 == 0 ? item.afterAuctionPrice / 100 + "" : MoneyLongToString.convert(item.afterAuctionPrice));
        helper.setText(R.id.time, TimeUtils.millis2String(item.createDate));
        // isLead picks between the leading and outbid labels.
        if (item.isLead)
            helper.setText(R.id.status, "领先");
        else
            helper.setText(R.id.status, "出局");
    }
}
