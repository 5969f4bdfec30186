/*
 * Binds each auction item into a list row. convert loads the rounded cover image and uses
 * auctionType to sort the item into one of four display states. setVisibleView then shows that
 * state's layout, and convert fills the time area: a date range from setTime for live or preview
 * items, a day/hour/minute/second countdown from setNetTime for net auctions, and nothing for
 * ended ones. updateTime repeats the countdown arithmetic on views the caller passes in, so a
 * timer can refresh a row without rebinding it.
 */
package com.belrorel.souge.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.home.HomeAuctionListBean;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeLoftAuctionListAdapter extends BaseQuickAdapter<HomeAuctionListBean, BaseViewHolder> {
    /**
     * These strings are the values auctionType returns, and LIVE_NOW and LIVE_ADVANCE are also
     * compared against the item's raw live status.
     */
    public static final String LIVE_END = "LIVE_END"; // 已结束

    public static final String LIVE_NET = "LIVE_NET";  //公拍网拍
    public static final String LIVE_OFFLINE = "LIVE_OFFLINE";

    /**
     * Values of getGongPengAuctionType; only 1 sends an item to the net-auction state.
     */
    public static final int TYPE_OFFLINE = 0;
    public static final int TYPE_NET= 1;

    public static final String LIVE_NOW = "LIVE_NOW"; // 正在直播
    public static final String LIVE_ADVANCE = "LIVE_ADVANCE"; // 直播预告

    public HomeLoftAuctionListAdapter(List<HomeAuctionListBean> data) {
        super(R.layout.item_home_auction_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeAuctionListBean item) {
        ImageView imgBg = helper.getView(R.id.img_bg);
        ImageLoadUtils.loadImgRound(mContext, item.getFaceImgUrlH(), imgBg);
        String type = auctionType(item);
        setVisibleView(helper, type);

        ImageView imgGif = helper.getView(R.id.img_gif);
        if (LIVE_NOW.equals(type)) {
            GlideLoadUtils.getInstance().glideLoad(mContext, R.mipmap.live, imgGif);
        }

        // Each branch sets the end-time views itself because a recycled row may still carry
        // another item's visibility; the net branch leaves layout_end_time and tv_delay_net to
        // setNetTime.
        if (LIVE_END.equals(type)){
            helper.getView(R.id.tv_end_time).setVisibility(View.GONE);
            helper.getView(R.id.layout_end_time).setVisibility(View.GONE);
            helper.getView(R.id.tv_delay_net).setVisibility(View.GONE);
        } else if (LIVE_NET.equals(type)){
            helper.getView(R.id.tv_end_time).setVisibility(View.GONE);
            setNetTime(helper, item);
        } else {
            helper.getView(R.id.tv_end_time).setVisibility(View.VISIBLE);
            helper.getView(R.id.layout_end_time).setVisibility(View.GONE);
            helper.setText(R.id.tv_end_time, setTime(item));
            helper.getView(R.id.tv_delay_net).setVisibility(View.GONE);
        }
    }

    // 1 网拍
    public String auctionType(HomeAuctionListBean item) {
        // The checks run in a fixed order: an AUCTION_OFFLINE gongpeng status wins first, then net
        // type, then live status. For example, type 1 with status LIVE_NOW yields LIVE_NET. Any
        // other status, null included since equals is called on the constants, ends as LIVE_END.
        String auctionStatus = item.getLiveStatusEnum();
        if ("AUCTION_OFFLINE".equals(item.getGongPengAuctionStatusEnum())) {
            return LIVE_END;
        }
        int isNet = item.getGongPengAuctionType();
        if (TYPE_NET == isNet) {
            return LIVE_NET;
        }

        if (LIVE_NOW.equals(auctionStatus)) {
            return LIVE_NOW;
        } else if (LIVE_ADVANCE.equals(auctionStatus)) {
            return LIVE_ADVANCE;
        } else {
            return LIVE_END;
        }
    }

    /**
     * auctionType returns only these four values, so exactly one of the four layouts is visible.
     */
    private void setVisibleView(BaseViewHolder helper, String type) {
        helper.getView(R.id.layout_advance).setVisibility(LIVE_ADVANCE.equals(type) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.layout_living).setVisibility(LIVE_NOW.equals(type) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.layout_net).setVisibility(LIVE_NET.equals(type) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.layout_end).setVisibility(LIVE_END.equals(type) ? View.VISIBLE : View.GONE);
    }

    // 返回时间
    private String setTime(HomeAuctionListBean item) {
        // MONTH is zero-based, hence the +1, and days are zero-padded. For example, a start on 5
        // March and an end on 12 March give "3/05 - 3/12" for a preview. A live item gets "3/05 -
        // " plus the item's end-time string. The device's default time zone applies.
        Date date = new Date();
        String value = "";
        date.setTime(item.getAdvanceStartTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String dateStr = day + "";
        if (day < 10) dateStr = "0" + dateStr;

        date.setTime(item.getAdvanceEndTime());
        calendar.setTime(date);
        int monthT = calendar.get(Calendar.MONTH) + 1;
        int dayT = calendar.get(Calendar.DATE);
        String dateStrT = dayT + "";
        if (dayT < 10) dateStrT = "0" + dayT;

        // This reads the raw live status rather than the auctionType result. convert only calls
        // setTime when that status is LIVE_NOW or LIVE_ADVANCE, so the empty default is not shown
        // there.
        String type = item.getLiveStatusEnum();
        if (LIVE_NOW.equals(type)) {
            value = month + "/" + dateStr + " - " + item.getAdvanceEndTimeStr();
        } else if (LIVE_ADVANCE.equals(type)) {  // 预告
            value = month + "/" + dateStr + " - " +  monthT + "/" + dateStrT;
        }

        return value;
    }

    // 计算网拍时间
    private void setNetTime(BaseViewHolder helper, HomeAuctionListBean item) {
        Date endData = new Date();
        endData.setTime(item.getAdvanceEndTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endData);
        // Whole seconds from now until the end time in epoch milliseconds, split by integer
        // division. For example, 90061 s gives d=1, h=1, m=1, s=1.
        long startTime = item.getAdvanceEndTime() / 1000;
        long nowTime = new Date().getTime() / 1000;
        long l_time = startTime - nowTime;
        long d = l_time / 3600 / 24;
        long h = (l_time / 3600) % 24;
        long m = (l_time / 60) % 60;
        long s = l_time % 60;

        // Once the end has passed, Java's truncating division makes every part zero or negative,
        // so clamping turns them all to zero.
        if (d < 0) d = 0;
        if (h < 0) h = 0;
        if (m < 0) m = 0;
        if (s < 0) s = 0;
        // All parts are zero from the final second onward, and the countdown then gives way to
        // tv_delay_net.
        if ( d == 0 && h == 0 && m == 0 && s == 0){
            helper.getView(R.id.layout_end_time).setVisibility(View.GONE);
            helper.getView(R.id.tv_delay_net).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.layout_end_time).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_delay_net).setVisibility(View.GONE);
            helper.setText(R.id.tv_d, d+"");
            helper.setText(R.id.tv_h, h+"");
            helper.setText(R.id.tv_m, m+"");
            helper.setText(R.id.tv_s, s+"");
        }
    }


    /**
     * Same arithmetic as setNetTime, but it always writes the numbers, so a finished auction shows
     * 0 0 0 0 here instead of switching to the delay text.
     */
    public void updateTime(TextView mTvDay, TextView mTvH, TextView mTvM, TextView mTvS, HomeAuctionListBean item){
        Date endData = new Date();
        endData.setTime(item.getAdvanceEndTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endData);
        long startTime = item.getAdvanceEndTime() / 1000;
        long nowTime = new Date().getTime() / 1000;
        long l_time = startTime - nowTime;
        long d = l_time / 3600 / 24;
        long h = (l_time / 3600) % 24;
        long m = (l_time / 60) % 60;
        long s = l_time % 60;


        if (d < 0) d = 0;
        if (h < 0) h = 0;
        if (m < 0) m = 0;
        if (s < 0) s = 0;

        mTvDay.setText( d + "");
        mTvH.setText(h + "");
        mTvM.setText(m + "");
        mTvS.setText(s + "");

        CLogUtils.d("AuctionTimer", "时间更新完毕");

    }


}
