/*
 * Binds ranking rows: rank, owner and ring count written as text, on backgrounds that alternate by
 * adapter position.
 */
package com.belrorel.souge.ui.home.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.SpecifyGroupBean;

import java.util.List;

public class SpecifyGroupAdapter extends BaseQuickAdapter<SpecifyGroupBean, BaseViewHolder> {

    public SpecifyGroupAdapter(List<SpecifyGroupBean> data) {
        super(R.layout.item_specify_group_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecifyGroupBean item) {
        // Odd positions get white and all others get light_gray_white, so position 0 is gray and 1
        // is white. A position of -1 gives -1 % 2 == -1, which also picks gray.
        int position = helper.getAdapterPosition();
        if (position % 2 == 1) {
            helper.getView(R.id.layout_bg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            helper.getView(R.id.layout_bg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray_white));
        }
        // Appending "" turns each value into text. Any null object appears as the word null.
        helper.setText(R.id.tv_rank, item.getRank() + "");
        helper.setText(R.id.tv_name, item.getOwner() + "");
        helper.setText(R.id.tv_num, item.getRingNum() + "");
    }
}
