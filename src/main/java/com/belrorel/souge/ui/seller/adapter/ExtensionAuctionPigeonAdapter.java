/*
 * Binds auction listings for promotion: image, title, price, bid count, a countdown and a promote
 * button. The countdown compares the end date with a "now" based on the server time. When request
 * and response times have been supplied, a clock offset derived from them is applied to the local
 * clock for each row.
 */
package com.belrorel.souge.ui.seller.adapter;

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

public class ExtensionAuctionPigeonAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    /**
     * Both times are in the same epoch milliseconds as System.currentTimeMillis and the server's
     * currentTime; zero means no timing has been supplied.
     */
    private long requestTime = 0;//请求接口的时间
    private long responseTime = 0;//返回内容的时间
    private long currentTime = 0;//矫正后当前系统的时间

    public ExtensionAuctionPigeonAdapter(List<AuctionPigeon> data) {
        super(R.layout.item_extension_auction_pigeon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {

        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext, 5)))
                .override(300, 300);

        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, (ImageView) helper.getView(R.id.img), options);

        helper.setText(R.id.title, item.auctionTitle);
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.currentPrice));
        helper.setText(R.id.count, item.bidTimes + "次出价");

        // Without a recorded response time, the server's reported time is used as now unchanged.
        if (responseTime == 0) {
            currentTime = item.currentTime;
        } else {
            // Worked example: request 1000, response 1400, server 5000. l is 7600, so the clock
            // offset is 3800 and currentTime = estimateNow + 3800, with estimateNow the local clock now.
            long estimateNow = System.currentTimeMillis();
            // Averaging the offsets measured against send time and receive time cancels out
            // network delay, assuming it is equal in both directions.
            long l = item.currentTime - requestTime
                    + item.currentTime - responseTime;
            currentTime = estimateNow + l / 2;
        }

        // Under 60000 ms left the span is formatted with 4 instead of 3; at or past the end the
        // row shows that bidding has closed.
        if (item.endDate - currentTime > 0) {
            if (item.endDate - currentTime < 1000 * 60) {
                helper.setText(R.id.time, TimeUtils.getFitTimeSpan(currentTime, item.endDate, 4));
            } else {
                helper.setText(R.id.time, TimeUtils.getFitTimeSpan(currentTime, item.endDate, 3));
            }
        } else {
            helper.setText(R.id.time, "已结拍");
        }

        // The button is disabled only while promotion is running; its label follows the status,
        // and an unknown status keeps the previous label.
        helper.setEnable(R.id.btn, !"PROMOTION_STATUS_IN".equals(item.promotionStatusEnum));
        if ("PROMOTION_STATUS_IN".equals(item.promotionStatusEnum)) {
            helper.setText(R.id.btn, "推广中");
        } else if ("PROMOTION_STATUS_DO".equals(item.promotionStatusEnum)) {
            helper.setText(R.id.btn, "去推广");
        } else if ("PROMOTION_STATUS_OUT".equals(item.promotionStatusEnum)) {
            helper.setText(R.id.btn, "再推广");
        }

        // Button taps reach the adapter's child click listener, not the row click listener.
        helper.addOnClickListener(R.id.btn);
    }

    /**
     * Must be called before rows are bound for the clock correction to apply.
     */
    public void setRequestTimeAnResponseTime(long request, long response) {
        requestTime = request;
        responseTime = response;
    }
}
