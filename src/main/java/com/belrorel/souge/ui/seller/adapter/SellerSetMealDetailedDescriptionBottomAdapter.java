/*
 * Binds each FAQ entry of the package description to a row showing its title and its content text,
 * with no other state or logic.
 */
package com.belrorel.souge.ui.seller.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.SellerMemberConfigDetailInfo;

import java.util.List;

public class SellerSetMealDetailedDescriptionBottomAdapter extends BaseQuickAdapter<SellerMemberConfigDetailInfo.faqList, BaseViewHolder> {
    public SellerSetMealDetailedDescriptionBottomAdapter(List<SellerMemberConfigDetailInfo.faqList> data) {
        super(R.layout.item_setmeal_description_bottm, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerMemberConfigDetailInfo.faqList item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.content, item.getContent());
    }
}
