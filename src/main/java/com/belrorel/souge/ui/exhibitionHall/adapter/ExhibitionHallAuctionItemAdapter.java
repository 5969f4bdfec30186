/*
 * Binds auction pigeons to list cards showing a scaled image, current price, bid count, view
 * count, remaining time and a marker for select-mode pigeons. The remaining time depends on
 * requestTime and responseTime, which callers set through setRequestTimeAnResponseTime. Until
 * responseTime is non-zero, each item's own currentTime is used unchanged.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.widget.ScaleImageView;

import java.util.List;

public class ExhibitionHallAuctionItemAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    /**
     * currentTime is scratch space for the item being bound and is overwritten on every convert
     * call.
     */
    private long requestTime = 0, responseTime = 0, currentTime = 0;

    public ExhibitionHallAuctionItemAdapter(List<AuctionPigeon> dataList) {
        super(R.layout.item_exhibtion_hall_auction, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        ScaleImageView img = helper.getView(R.id.img);
        img.setInitSize(item.imageWidth, item.imageHeight);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, img);

        helper.setText(R.id.title, item.auctionTitle);
        helper.setText(R.id.price, MoneyLongToString.convert(item.currentPrice));
        helper.setText(R.id.times, String.valueOf(item.bidTimes));
        helper.setText(R.id.show_time, item.readTimes);

        if (responseTime == 0) {
            currentTime = item.currentTime;
        } else {
            // Adds half the sum of (server time minus request time) and (server time minus
            // response time) to the device clock. For example, requestTime 1000, responseTime 1200
            // and item.currentTime 1100 give (100 + -100) / 2 = 0, so the device clock is used as
            // is.
            currentTime = System.currentTimeMillis() + ((item.currentTime - requestTime) + (item.currentTime - responseTime)) / 2;
        }

        if ((item.endDate - currentTime) > 0) {
            // With less than one minute left the span is formatted with argument 4, otherwise with
            // 3. Zero or negative time left shows the ended label.
            if ((item.endDate - currentTime) < 60 * 1000) {
                helper.setText(R.id.time, "距结束：" + TimeUtils.getFitTimeSpan(currentTime, item.endDate, 4));
            } else {
                helper.setText(R.id.time, "距结束：" + TimeUtils.getFitTimeSpan(currentTime, item.endDate, 3));
            }
        } else {
            helper.setText(R.id.time, "已结拍");
        }
        helper.setVisible(R.id.ad, "PIGEON_MODE_SELECT".equals(item.pigeonModeEnum));

    }

    public void setRequestTimeAnResponseTime(long requestTime, long responseTime){
        this.requestTime = requestTime;
        this.responseTime = responseTime;
    }
}
