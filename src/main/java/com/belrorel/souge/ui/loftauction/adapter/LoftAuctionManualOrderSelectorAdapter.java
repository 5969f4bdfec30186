/*
 * Inflates item_loft_auction_manual_order_selector for each string in the rank-choice list;
 * convert binds nothing, so rows show only what the layout itself defines.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;

import java.util.List;

/**
 *  排名选择
 */
public class LoftAuctionManualOrderSelectorAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public LoftAuctionManualOrderSelectorAdapter(@Nullable List<String> data) {
        super(R.layout.item_loft_auction_manual_order_selector,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
