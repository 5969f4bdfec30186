/*
 * Fills the nested grid inside each ranking row, showing each match entry's category and its rank
 * as text.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftMatch;

import java.util.List;

/**
 * 排名
 */
public class LoftAuctionManualChildAdapter extends BaseQuickAdapter<LoftMatch,BaseViewHolder> {

    public LoftAuctionManualChildAdapter(@Nullable List<LoftMatch> data) {
        super(R.layout.item_loft_auction_manual_child,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoftMatch item) {
        helper.setText(R.id.title,item.category);
        // The rank is converted to a String because passing an int to setText would select the
        // string-resource-id overload.
        helper.setText(R.id.rank,String.valueOf(item.rank));
    }
}
