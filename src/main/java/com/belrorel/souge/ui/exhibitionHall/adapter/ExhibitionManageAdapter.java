/*
 * Lists exhibition directories with their name and item count, and forwards delete and edit taps
 * to the outer item-child click listener.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;

import java.util.List;

public class ExhibitionManageAdapter extends BaseQuickAdapter<ExhibitionDir, BaseViewHolder> {
    public ExhibitionManageAdapter(List<ExhibitionDir> data) {
        super(R.layout.item_exhibition_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionDir item) {
        helper.setText(R.id.title, item.name);
        // The count is shown as the label "展品数：" followed by quantity.
        helper.setText(R.id.count, "展品数：" + item.quantity);
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.edit);
    }
}
