/*
 * Binds pigeon ranking rows: the rank zero-padded to the width held in digit, the ring number with
 * feather color, the owner nickname, and a nested three-column grid of per-match category ranks.
 * setDigit fixes the padding width once, from the decimal length of the number it receives.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;

import java.util.List;

/**
 * 排名
 */
public class LoftAuctionManualAdapter extends BaseQuickAdapter<AuctionPigeon,BaseViewHolder> {

    /**
     * 返回位数
     * 0 尚未设置
     * 1 2 3 4 5 返回几位数
     */
    private int digit = 0;

    public LoftAuctionManualAdapter(@Nullable List<AuctionPigeon> data) {
        super(R.layout.item_loft_auction_manual,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionPigeon item) {
        helper.setText(R.id.rank,autoGenericCode(item.rank));
        helper.setText(R.id.title,item.ringNum + "（" + item.featherColorEnum + "）");
        helper.setText(R.id.name,item.nickName);
        // A new GridLayoutManager and child adapter are created on every bind, so a recycled row
        // always shows the current item's gongPengMatcheList.
        RecyclerView recyclerView = helper.getView(R.id.recycler);
        GridLayoutManager ms = new GridLayoutManager(mContext,3);
        recyclerView.setLayoutManager(ms);
        LoftAuctionManualChildAdapter childAdapter = new LoftAuctionManualChildAdapter(item.gongPengMatcheList);
        recyclerView.setAdapter(childAdapter);
    }

    /**
     * 根据digit来确定返回几位数,
     * 如果是digit为2，result为3，此方法返回 03
     * 如果是digit为3，result为3，此方法返回 003
     */
    private String autoGenericCode(int s){
        // The width is built into the format, e.g. digit 3 and rank 7 give "007"; a rank with more
        // digits than the width is printed in full.
        return String.format("%0"+digit+"d", s);
    }

    public int getDigit() {
        return digit;
    }

    public void setDigit(int digit) {
        // The width is set only while digit is still 0, so later calls are ignored. The argument
        // becomes its decimal length, e.g. setDigit(120) sets the width to 3.
        if(this.digit == 0)
            this.digit = String.valueOf(digit).length();
    }
}
