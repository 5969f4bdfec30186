/*
 * Binds auction bid records to list rows, showing bidder nickname, price, bid time and a status
 * badge. The row at adapter position 0 is styled in red with the "leading" badge, and every other
 * row is gray with the "out" badge, so the data is expected to arrive with the top bid first.
 * changeExpandStatus switches the shown data between the full record list and its first
 * expandCount records.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionBidRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 包    名：    com.belrorel.souge.ui.loftauction.adapter
 */
public class LoftAuctionDetailAdapter extends BaseQuickAdapter<AuctionBidRecord,BaseViewHolder> {

    /**
     * Number of records kept when changeExpandStatus collapses the list.
     */
    private int expandCount = 3;

    public LoftAuctionDetailAdapter(@Nullable  List<AuctionBidRecord> data) {
        super(R.layout.item_loft_auction_detail,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionBidRecord item) {
        // Position alone decides the styling: only the first row gets the highlight color and the
        // leading badge.
        int adapterPosition = helper.getAdapterPosition();
        helper.setText(R.id.name,item.getNickName() + "");
        if(adapterPosition == 0){
            ((TextView)helper.getView(R.id.name)).setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        }else{
            ((TextView)helper.getView(R.id.name)).setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        // The stored price is divided by 100 before display.
        helper.setText(R.id.tv_price,item.getAfterAuctionPrice() / 100 + "");
        if(adapterPosition == 0){
            ((TextView)helper.getView(R.id.tv_price)).setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        }else{
            ((TextView)helper.getView(R.id.tv_price)).setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        // createDate is read as epoch milliseconds, and a new formatter is built on every bind
        // with the default locale and time zone; the pattern shows month, day and time of day but
        // no year.
        Date date = new Date();
        date.setTime(item.getCreateDate());
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        helper.setText(R.id.time, sdf.format(date) + "");
        if(adapterPosition == 0){
            ((TextView)helper.getView(R.id.time)).setTextColor(mContext.getResources().getColor(R.color.Red_D9483B));
        }else{
            ((TextView)helper.getView(R.id.time)).setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
        }
        // The badge text and background are set on both branches, because a recycled view keeps
        // whatever the previous row set.
        TextView status = helper.getView(R.id.tv_status);
        if(adapterPosition == 0){
            status.setText("领先");
            status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_red_radius_2));
        }else{
            status.setText("出局");
            status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_radius_2));
        }
    }

    /**
     * Expanding shows every record; collapsing copies the first expandCount entries into a new
     * list, so records must then hold at least 3 entries or records.get throws
     * IndexOutOfBoundsException. setNewData replaces the adapter's data either way.
     */
    public void changeExpandStatus(List<AuctionBidRecord> records,boolean isExpand){
        if(isExpand)
            setNewData(records);
        else{
            List<AuctionBidRecord> recordsNew = new ArrayList<>();
            for(int i = 0; i < expandCount; i++){
                recordsNew.add(records.get(i));
            }
            setNewData(recordsNew);
        }
    }
}
