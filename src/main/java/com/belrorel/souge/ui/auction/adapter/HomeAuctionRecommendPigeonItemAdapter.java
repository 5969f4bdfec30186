/*
 * Binds one auction listing into a card of a horizontal recommendation strip: a rounded 300 by 300
 * cover, title, price, bid count, read count and a "距结束：" countdown, with no ad marker.
 * HomeAuctionRecommendPigeonItemWithTitleAdapter creates one per row and passes in its request and
 * response stamps before the strip is attached. The countdown adjustment is therefore in place
 * from the first bind.
 */
package com.belrorel.souge.ui.auction.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class HomeAuctionRecommendPigeonItemAdapter
        extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    private long requestTime = 0;
    private long responseTime = 0;
    /**
     * Rewritten on each bind with the estimated server time of that card.
     */
    private long currentTime = 0;

    public HomeAuctionRecommendPigeonItemAdapter(List<AuctionPigeon> auctionPigeons) {
        super(R.layout.item_home_auction_recommend_pigeon, auctionPigeons);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        // Corners of 5 dp converted to pixels, with the image requested at 300 by 300.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext, 5))).override(300, 300);
        ImageView imageView = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, imageView, options);
        helper.setText(R.id.title, item.auctionTitle);
        helper.setText(R.id.price, MoneyLongToString.convert(item.currentPrice));
        helper.setText(R.id.times, String.valueOf(item.bidTimes));
        helper.setText(R.id.show_time, item.readTimes);
        //设置距离结束时间
        if (responseTime == 0) {
            currentTime = item.currentTime;
        } else {
            // With requestTime 1000, responseTime 1400, item.currentTime 5000 and binding 600 ms
            // after the response: diffServerNow 600, netDelay 400, currentTime 5800.
            long diffServerNow = System.currentTimeMillis() - responseTime;
            long netDelay = responseTime - requestTime;
            currentTime = item.currentTime + diffServerNow + netDelay/2;
        }
        if ((item.endDate - currentTime) > 0) {
            // With under 60000 ms left, getFitTimeSpan is called with 4 rather than 3.
            if ((item.endDate - currentTime) < 60000) {
                helper.setText(R.id.time, "距结束：" + TimeUtils.getFitTimeSpan(currentTime, item.endDate, 4));
            } else {
                helper.setText(R.id.time, "距结束：" + TimeUtils.getFitTimeSpan(currentTime, item.endDate, 3));
            }
        } else {
            // Shown once the estimated time has reached endDate.
            helper.setText(R.id.time, "已结拍");
        }
    }

    /**
     * Read during bind; later calls affect only cards bound afterwards.
     */
    public void setRequestTimeAnResponseTime(long requestTime, long responseTime) {
        this.requestTime = requestTime;
        this.responseTime = responseTime;
    }
}
