/*
 * Lists lofts by title only: the list passed to the constructor becomes the adapter's data, and
 * each row of item_deposit_loft_auction_loft_list shows that item's title field.
 */
package com.belrorel.souge.ui.authentication.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;

import java.util.List;

public class DepositLoftAuctionLoftListAdapter extends BaseQuickAdapter<LoftAuctionLoft, BaseViewHolder> {

    public DepositLoftAuctionLoftListAdapter(@Nullable List<LoftAuctionLoft> data) {
        super(R.layout.item_deposit_loft_auction_loft_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoftAuctionLoft item) {
        helper.setText(R.id.title,item.title);
    }
}
