/*
 * Renders the preset deposit amounts as selectable cells: each item's selection flag drives both
 * the container's activated state and the text color, so callers change selection by updating the
 * beans and notifying the adapter.
 */
package com.belrorel.souge.ui.authentication.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.authentication.ItemBean;

import java.util.List;

public class DepositSellerAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public DepositSellerAdapter(@Nullable List<ItemBean> data) {
        super(R.layout.item_deposit_seller, data);

    }
    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        View container = helper.getView(R.id.container);
        container.setActivated(item.isSelection());
        helper.setText(R.id.content,item.getContent());
        // Both colors are set explicitly because a recycled holder would otherwise keep the
        // previous item's color.
        if (item.isSelection()){
            helper.setTextColor(R.id.content,mContext.getResources().getColor(R.color.white));
        }else {
            helper.setTextColor(R.id.content,mContext.getResources().getColor(R.color.text_black_light));
        }
    }
}
