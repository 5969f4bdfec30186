/*
 * Binds group rows: title, pigeon count, an in-progress marker, and either the user name or the
 * group's end time. Two values shared by every row, auctionStatusEnd and name, are set through
 * setters. They affect only rows bound after the change, so rows already on screen change only
 * when they are bound again.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionSubjectBean;

import java.util.List;

/**
 * 群组列表
 */
public class LoftAuctionSubjectAdapter extends BaseQuickAdapter<LoftAuctionSubjectBean.GongPengPigeonGroupRecordListBean, BaseViewHolder> {

    /**
     * When true, the in-progress marker is hidden on every row, whatever each group reports.
     */
    private boolean auctionStatusEnd = false;
    private String name;

    public void setAuctionStatusEnd(boolean auctionStatusEnd) {
        this.auctionStatusEnd = auctionStatusEnd;
    }

    public void setUserName(String name) {
        this.name = name;
    }

    public LoftAuctionSubjectAdapter(@Nullable List<LoftAuctionSubjectBean.GongPengPigeonGroupRecordListBean> data) {
        super(R.layout.item_loft_auction_subject, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoftAuctionSubjectBean.GongPengPigeonGroupRecordListBean item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.tv_count, "" + item.getPigeonNum() + "羽");
        TextView img = helper.getView(R.id.img);
        // Once the auction has ended, the marker is always hidden; before that, it shows only for
        // groups whose isAuctionInGroup is true.
        if (auctionStatusEnd) {
            //已结束
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(item.isAuctionInGroup() ? View.VISIBLE : View.GONE);
        }
        // With no endTimeStr (null or empty), the name view shows the user name and the time view
        // is cleared; otherwise the name view holds the end-time label and the time view holds the
        // string. The explicit clearing keeps recycled rows from showing an old time.
        if (TextUtils.isEmpty(item.endTimeStr)) {
            helper.setText(R.id.name, name);
            helper.setText(R.id.time, "");
        } else {
            helper.setText(R.id.name, "结拍时间：");
            helper.setText(R.id.time, item.endTimeStr + "");

        }
    }
}
