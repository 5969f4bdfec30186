/*
 * Binds auction items in a group list: a rounded image, the title, the current price with a
 * currency sign, the bid count and an end-status line. An item whose status is "published" counts
 * as live, so its price turns red and its status line depends on auctionTypeNet: a countdown from
 * updateTime for online auctions, or a "bidding in progress" text otherwise. Any other status
 * shows a gray "closed" text. updateTime reads only the item and the current clock, so it can be
 * called again to refresh a row's countdown.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionGroupListBean;
import com.belrorel.souge.utils.ImageLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 群组列表
 */
public class LoftGroupFragmentAdapter extends BaseQuickAdapter<LoftAuctionGroupListBean, BaseViewHolder> {
    /**
     * Fixed at construction. The Boolean argument is unboxed, so passing null throws
     * NullPointerException.
     */
    private boolean auctionTypeNet;

    public LoftGroupFragmentAdapter(@Nullable List<LoftAuctionGroupListBean> data, Boolean auctionTypeNet) {
        super(R.layout.item_loft_group_fragment, data);
        this.auctionTypeNet = auctionTypeNet;
    }

    @Override
    protected void convert(BaseViewHolder helper, LoftAuctionGroupListBean item) {
        ImageView imageView = helper.getView(R.id.img);
        ImageLoadUtils.loadImgRound(mContext, item.getTitleImg(), imageView, 5);
        helper.setText(R.id.title, item.getAuctionTitle());
        TextView tvCurrentPrice = (TextView) helper.getView(R.id.tv_current_price);
        tvCurrentPrice.setText(MoneyLongToString.convertWith¥(item.getCurrentPrice()));
        // Red marks a live item; every other status uses the gray color.
        if ("已发布".equals(item.getStatus())) {
            tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        } else {
            tvCurrentPrice.setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        helper.setText(R.id.tv_price_count, "/" + item.getBidTimes() + "次出价");
        TextView tvEndTime = helper.getView(R.id.tv_end_time);
        // Online auctions get a live countdown; other auction types show static text.
        if (auctionTypeNet) {//是否是网络拍卖
            if ("已发布".equals(item.getStatus())) {
                tvEndTime.setTextColor(mContext.getResources().getColor(R.color.color_F36D21));
                updateTime(tvEndTime, item);
            } else {
                tvEndTime.setText("已结拍");
                tvEndTime.setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
            }
        } else {
            if ("已发布".equals(item.getStatus())) {
                tvEndTime.setText("正在竞拍");
                tvEndTime.setTextColor(mContext.getResources().getColor(R.color.color_F36D21));
            } else {
                tvEndTime.setText("已结拍");
                tvEndTime.setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
            }
        }

    }

    /**
     * Does nothing unless the item is published. It takes the whole seconds from now until
     * getCountdownStartTime (epoch milliseconds) and splits them into days, hours, minutes and
     * seconds. For example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
     */
    public void updateTime(TextView tvEndTime, LoftAuctionGroupListBean item) {
        if (!"已发布".equals(item.getStatus())) {
            return;
        }
        Date date = new Date();
        date.setTime(item.getCountdownStartTime());

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Each timestamp is reduced to seconds before the subtraction, so sub-second parts are
        // dropped from each one separately.
        long between = item.getCountdownStartTime() / 1000 - new Date().getTime() / 1000;


        // Each unit subtracts the larger units already counted, so hour stays in 0..23 and min and
        // second stay in 0..59 while between is positive.
        long day = between / (60 * 60 * 24);

        long hour = (between / (60 * 60) - day * 24);

        long min = ((between / (60)) - day * 24 * 60 - hour * 60);

        long second = (between - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        // After the start time passes, between is negative. Java division truncates toward zero,
        // so every part is zero or negative (for example -90061 gives -1 for each part), and this
        // clamping shows 0 for all of them.
        if (day < 0) {
            day = 0;
        }
        if (hour < 0) {
            hour = 0;
        }
        if (min < 0) {
            min = 0;
        }
        if (second < 0) {
            second = 0;
        }
        // The count_down_d_h_m_s string resource receives day, hour, minute and second, in that
        // order, as its format arguments.
        String string = String.format(mContext.getResources().getString(R.string.count_down_d_h_m_s), day, hour, min, second);
        tvEndTime.setText(string);

    }
}
