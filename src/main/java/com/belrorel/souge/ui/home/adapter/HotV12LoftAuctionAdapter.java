/*
 * Binds one auction-room card per Live item. It shows either a live label or an advance label,
 * depending on the item's status strings. It prints the date range and loads the animated badge
 * and the cover image. The later auction-status check runs after the live-status branch, so it can
 * override the label chosen there.
 */
package com.belrorel.souge.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HotV12LoftAuctionAdapter extends BaseQuickAdapter<Live, BaseViewHolder> {

    public static final String LIVE_OFFLINE = "LIVE_OFFLINE";
    public static final String LIVE_NOW = "LIVE_NOW";
    public static final String LIVE_END = "LIVE_END";
    public static final String LIVE_ADVANCE = "LIVE_ADVANCE";

    /**
     * The untyped list becomes the adapter's data, and every row inflates item_loft_auction.
     */
    public HotV12LoftAuctionAdapter(List data) {
        super(R.layout.item_loft_auction, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Live item) {
        LinearLayout lay1, lay2;
        TextView tv1;
        // The constant is the receiver of equals, so a null status fails both tests and falls into
        // the branch that hides both labels.
        String enumStr = item.getLiveStatusEnum();
        // Only the two statuses below show a label. Any other status hides both label views.
        if (LIVE_NOW.equals(enumStr)) {
            lay1 = helper.getView(R.id.layout_living_label);
            lay1.setVisibility(View.VISIBLE);
            lay2 = helper.getView(R.id.layout_advance_label);
            lay2.setVisibility(View.GONE);
        } else if (LIVE_ADVANCE.equals(enumStr)) {
            lay1 = helper.getView(R.id.layout_living_label);
            lay1.setVisibility(View.GONE);
            lay2 = helper.getView(R.id.layout_advance_label);
            tv1 = lay2.findViewById(R.id.tv_label_advance);
            // Text and background are set together here and in the ended branch below, so a
            // recycled row never keeps the other branch's label style.
            tv1.setText("拍卖中");
            tv1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_orange_radius_2));
            lay2.setVisibility(View.VISIBLE);
        } else {
            lay1 = helper.getView(R.id.layout_living_label);
            lay1.setVisibility(View.GONE);
            lay2 = helper.getView(R.id.layout_advance_label);
            lay2.setVisibility(View.GONE);
        }

        // create time.
        Date date = new Date();
        // The start time is used as epoch milliseconds. For a start on 5 March, month is 2 + 1 = 3
        // and the day pads to "05", giving "3/05". The month itself is never padded.
        date.setTime(Long.valueOf(item.getAdvanceStartTime()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int h = calendar.get(Calendar.DATE);
        String ch = h + "";
        if (h < 10) {
            ch = "0" + h;
        }
        String finalH = month + "/" + ch;
        // The end part is appended as the item's own preformatted string, with no conversion.
        String finalH1 = finalH + " - " + item.getAdvanceEndTimeStr();
        helper.setText(R.id.create_time, finalH1);
        // This runs after the status branch, so an offline auction always shows the ended label,
        // even when the live status was LIVE_NOW.
        if ("AUCTION_OFFLINE".equals(item.getGongPengAuctionStatusEnum())) {
            lay1 = helper.getView(R.id.layout_living_label);
            lay1.setVisibility(View.GONE);
            lay2 = helper.getView(R.id.layout_advance_label);
            lay2.setVisibility(View.VISIBLE);
            tv1 = lay2.findViewById(R.id.tv_label_advance);
            tv1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_hot_loft_auction_titl));
            tv1.setText("已结束");
        }

        ImageView imageView1 = helper.getView(R.id.gif);
        // Both images load through the context that TaskManager reports as current, not the
        // adapter's mContext. The badge comes from a local mipmap.
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), R.mipmap.live, imageView1);

        ImageView imageView2 = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), item.getFaceImgUrlH(), imageView2);
    }
}
