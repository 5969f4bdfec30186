/*
 * Binds auction lots the user has bid on, in one of two modes fixed at construction: pageType 0
 * for ongoing participation and any other value for ended. Each row gets an image, title, bid
 * count, current price, and a flag icon and text taken from isLeading. Ongoing rows also show
 * either a live countdown (auctionType 1) or a static bidding label. updateTime is public so a
 * caller can refresh the countdown text of visible rows between binds; it repeats the mode checks
 * itself.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyParticipateAdapter extends BaseQuickAdapter<AuctionPigeon, BaseViewHolder> {

    /**
     * 页面类型
     * 正在参与
     * 已结束参与
     */
    private int pageType;
    /**
     * 1 selects the countdown display; any other value shows "正在竞拍" instead.
     */
    private int auctionType;
    public MyParticipateAdapter(List<AuctionPigeon> data, int pageType, int auctionType) {
        super(R.layout.item_my_participate, data);
        this.pageType=pageType;
        this.auctionType=auctionType;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {

        ImageView imgPigeon=helper.getView(R.id.img_pigeon);

        ImageLoadUtils.loadImgRound(mContext, item.titleImg,imgPigeon);

        updateImgFlag(helper, item);

        helper.setText(R.id.tv_title, item.auctionTitle+"");
        helper.setText(R.id.tv_offer_count, "/" + item.bidTimes + "次出价");
        helper.setText(R.id.tv_cur_price, MoneyLongToString.convertWith¥(item.getCurrentPrice())+"");

        if (pageType == 0) {
            //正在参与
            helper.setVisible(R.id.layout_count_down, true);
            // Both mode branches set both views' visibility on every bind, so a recycled row never
            // keeps the other mode's layout.
            helper.setVisible(R.id.tv_end, false);
            if (1==auctionType){
                updateTime((TextView) helper.getView(R.id.tv_count_down),item);
            }else{
                helper.setText(R.id.tv_count_down, "正在竞拍");
            }
        } else {
            //已经结束
            helper.setVisible(R.id.layout_count_down, false);
            helper.setVisible(R.id.tv_end, true);
        }

    }

    /**
     * When leading, ongoing mode shows "in the lead" and ended mode shows "won the bid". When not
     * leading, both modes show "out" with the gray icon.
     */
    private void updateImgFlag(BaseViewHolder helper, AuctionPigeon item) {
        ImageView img_flag = helper.getView(R.id.img_flag);
        TextView tv_flag = helper.getView(R.id.tv_flag);
        if (pageType== 0) {
            //正在参与
            if (item.isLeading()) {
                ImageLoadUtils.loadImgNormal(mContext,R.drawable.ic_participate_red, img_flag);
                tv_flag.setText("您已领先");
            } else {
                ImageLoadUtils.loadImgNormal(mContext, R.drawable.ic_participate_gray, img_flag);
                tv_flag.setText("您已出局");
            }
        } else {
            if (item.isLeading()) {
                ImageLoadUtils.loadImgNormal(mContext,R.drawable.ic_participate_red, img_flag);
                tv_flag.setText("您已得标");
            } else {
                ImageLoadUtils.loadImgNormal(mContext, R.drawable.ic_participate_gray, img_flag);
                tv_flag.setText("您已出局");
            }
        }

    }

    public void updateTime(TextView textView,AuctionPigeon item) {
        // Returns without touching the view unless the adapter is in ongoing mode with auctionType
        // 1.
        if (pageType == 0 && 1==auctionType) {
            Date date = new Date();
            date.setTime(item.getCountdownStartTime());
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            // Both times are cut to whole seconds before subtracting, so tempSeconds is the
            // seconds left until getCountdownStartTime.
            long serviceTime = item.getCountdownStartTime() / 1000;
            long localTime = new Date().getTime() / 1000;
            long day = 0;
            long hour = 0;
            long minute = 0;
            long seconds = 0;
            long tempSeconds = serviceTime - localTime;
            // Example: 90061 seconds left gives minute 1501 and hour 25, then day 1, hour 1,
            // minute 1, seconds 1.
            minute = tempSeconds / 60;
            hour = minute / 60;
            day = hour / 24;
            hour = hour % 24;
            minute = minute % 60;
            seconds = tempSeconds % 60;
            // Once the start time has passed, the difference is negative and Java's / and % keep
            // the sign, so each part is clamped to 0 and the text shows all zeros.
            day = day < 0 ? 0 : day;
            hour = hour < 0 ? 0 : hour;
            minute = minute < 0 ? 0 : minute;
            seconds = seconds < 0 ? 0 : seconds;
            String countTime = String.format(mContext.getResources().getString(R.string.count_down_d_h_m_s), day, hour, minute, seconds);
            textView.setText(countTime);
        }
    }
}
