/*
 * Fills one row of the saved-auctions list with an AuctionPigeon's image, title, formatted price,
 * bid count and a time label. The image height is derived from the screen width. The label is a
 * fixed status text or a countdown to endDate. The countdown is measured from the item's own
 * currentTime, or from a server-time estimate once setRequestTimeAnResponseTime has stored request
 * and response times.
 */
package com.belrorel.souge.view.impl.user.fragment.collection.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class AuctionItemCollectionAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {
    /**
     * Both times stay 0 until setRequestTimeAnResponseTime is called, and a responseTime of 0
     * makes convert use item.currentTime unchanged.
     */
    private long requestTime = 0;
    private long responseTime = 0;
    private long currentTime = 0;

    public AuctionItemCollectionAdapter(List<AuctionPigeon> data) {
        super(R.layout.item_auction_pigeon_collection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AuctionPigeon item) {
        ImageView imageView = helper.getView(R.id.img);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Keeps the image at 7/15 of the screen width. Example: a 1080-pixel screen gives 1080 /
        // 15 * 7 = 504.
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth() / 15) * 7);
        imageView.setLayoutParams(layoutParams);

        Glide.with(mContext)
                .load(item.titleImg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        helper.setText(R.id.content, item.auctionTitle);
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.currentPrice));
        helper.setText(R.id.count, item.bidTimes + "");

        if (responseTime == 0) {
            currentTime = item.currentTime;
        } else {
            // Example: requestTime 1000, responseTime 1200 and currentTime 5000 give now +
            // (5000 - 1200 + 5000 - 1000) / 2 = now + 3900.
            long serverTime = (System.currentTimeMillis() + (item.currentTime - responseTime + item.currentTime - requestTime) / 2);
            currentTime = serverTime;
        }

        // The GONGPENG type or the published status shows "bidding in progress" without looking at
        // the clock. An ended status shows the finished label.
        if ("AUCTION_PIGEON_GONGPENG".equals(item.getAuctionProjectTypeEnum())
                || "已发布".equals(item.getStatus())) {
            helper.setText(R.id.time, "正在竞拍");
        } else if (!"AUCTION_PIGEON_GONGPENG".equals(item.getAuctionProjectTypeEnum())
                && "已结束".equals(item.getStatus())) {
            helper.setText(R.id.time, "已结拍");
        } else {
            if (item.endDate - currentTime > 0) {
                // Example: 30000 ms left is under 60000, so the span is formatted with a last
                // argument of 4 instead of 3.
                if (item.endDate - currentTime < 1 * 60 * 1000) {
                    helper.setText(R.id.time, TimeUtils.getFitTimeSpan(currentTime, item.endDate, 4));
                } else {
                    helper.setText(R.id.time, TimeUtils.getFitTimeSpan(currentTime, item.endDate, 3));
                }
            } else {
                helper.setText(R.id.time, "已结拍");
            }
        }
        // Registers the button so the fragment's child click listener receives its taps.
        helper.addOnClickListener(R.id.btn);
    }

    public void setRequestTimeAnResponseTime(long requestTime, long responseTime) {
        this.requestTime = requestTime;
        this.responseTime = responseTime;
    }
}
