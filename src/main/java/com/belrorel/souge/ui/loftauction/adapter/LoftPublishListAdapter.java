/*
 * Binds live-session cards: a background image, the title, a date range, and one of three status
 * views chosen by the live status string. Only the exact values LIVE_NOW, LIVE_ADVANCE and
 * LIVE_END change visibility. For any other value, the three views keep whatever visibility the
 * recycled row last had.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLiveListBean;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LoftPublishListAdapter extends BaseQuickAdapter<LoftAuctionLiveListBean, BaseViewHolder> {

    public LoftPublishListAdapter(List<LoftAuctionLiveListBean> data) {
        super(R.layout.item_loft_publish_live, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoftAuctionLiveListBean item) {
        ImageView imgBg = helper.getView(R.id.img_bg);
        // Appending "" converts the returned URL to a String, so a null value becomes the text
        // "null".
        ImageLoadUtils.loadImgNormal(mContext, item.getFaceImgUrlH()+"", imgBg);
        if ("LIVE_NOW".equals(item.getLiveStatusEnum())) {
            helper.getView(R.id.tv_live_advance).setVisibility(View.GONE);
            helper.getView(R.id.layout_living_status).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_live_end).setVisibility(View.GONE);
            ImageView img_living = helper.getView(R.id.img_living);
            // Only the live state loads the R.mipmap.live resource into img_living.
            GlideLoadUtils.getInstance().glideLoad(mContext, R.mipmap.live, img_living);
        } else if ("LIVE_ADVANCE".equals(item.getLiveStatusEnum())) {
            helper.getView(R.id.tv_live_advance).setVisibility(View.VISIBLE);
            helper.getView(R.id.layout_living_status).setVisibility(View.GONE);
            helper.getView(R.id.tv_live_end).setVisibility(View.GONE);
        } else if ("LIVE_END".equals(item.getLiveStatusEnum())) {
            helper.getView(R.id.tv_live_advance).setVisibility(View.GONE);
            helper.getView(R.id.layout_living_status).setVisibility(View.GONE);
            helper.getView(R.id.tv_live_end).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_title, item.getTitle());
        // The start is formatted here as month/day, while the end uses the bean's own preformatted
        // string.
        helper.setText(R.id.tv_time, showTimeStr(item.getAdvanceStartTime()) + "-" + item.getAdvanceEndTimeStr());
    }

    /**
     * Converts epoch milliseconds to "M/D" in the device's default time zone, with no zero
     * padding. Calendar.MONTH is zero-based, hence the +1, so a March 5 timestamp gives "3/5".
     */
    private String showTimeStr(long timeStamp) {
        String timeString = null;
        Date requestDate = new Date(timeStamp);
        Calendar cd = Calendar.getInstance();
        cd.setTime(requestDate);
        timeString = "" + (cd.get(Calendar.MONTH) + 1) + "/" + cd.get(Calendar.DAY_OF_MONTH);
        return timeString;
    }
}
