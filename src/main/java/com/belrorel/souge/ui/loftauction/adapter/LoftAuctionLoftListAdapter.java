/*
 * Lists lofts available for selection, with each row showing the loft's title and its remaining
 * deposit.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

/**
 * 选择鸽舍的列表
 */
public class LoftAuctionLoftListAdapter extends BaseQuickAdapter<LoftAuctionLoft, BaseViewHolder> {

    public LoftAuctionLoftListAdapter(@Nullable List<LoftAuctionLoft> data) {
        super(R.layout.item_loft_auction_loft_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoftAuctionLoft item) {
        helper.setText(R.id.title,item.title);
        // gpResidueMargin is formatted by MoneyLongToString.convertWithoutPoint and placed after
        // the remaining-deposit label.
        helper.setText(R.id.money,"剩余保证金：" + MoneyLongToString.convertWithoutPoint(item.gpResidueMargin));
    }
}
