/*
 * Binds in-progress auction pigeon rows with image, title, current price, bid count and remaining
 * time. Remaining time comes from a server-time estimate: it uses the item's currentTime until
 * request and response timestamps are set, then adjusts that time with them.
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
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class AuctionAuctioningDetailItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    private long currentTime = 0;
    /**
     * Set together with responseTime by setRequestTimeAnResponseTime; while responseTime is 0 no
     * adjustment is made.
     */
    private long requestTime = 0;
    private long responseTime = 0;

    public AuctionAuctioningDetailItemAdapter(int layoutResId, List<AuctionPigeon> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        Glide.with(mContext)
            .load(item.titleImg)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.title, item.auctionTitle);
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.currentPrice));
        helper.setText(R.id.count, "/" + item.bidTimes + "次出价");
        if (responseTime == 0) {
            currentTime = item.currentTime;
        } else {
            // Adjust the server time using the request/response timestamps
            long d1 = responseTime - item.currentTime;
            // d4 simplifies to responseTime. For example, with requestTime 1000, responseTime 1200
            // and item time 5000: d1 is -3800, d4 is 1200, d5 is (4000 + 3800) / 2 = 3900, and
            // currentTime is 5100.
            long d4 = item.currentTime + d1;
            long d5 = (item.currentTime - requestTime + item.currentTime - responseTime) / 2;
            currentTime = d4 + d5;
        }
        // With time left, the span from currentTime to endDate is formatted at precision 3;
        // otherwise the ended text is shown.
        if (item.endDate - currentTime > 0)
            helper.setText(R.id.time, TimeUtils.getFitTimeSpan(currentTime, item.endDate, 3));
        else {
            helper.setText(R.id.time, "已结束");
        }
    }

    /**
     * Rows bound before this call keep the unadjusted time until they are rebound.
     */
    public void setRequestTimeAnResponseTime(long requestTime, long responseTime) {
        this.requestTime = requestTime;
        this.responseTime = responseTime;
    }
}
