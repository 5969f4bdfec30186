/*
 * Shows a list of plain strings, one per row, with each string bound to the text view of the
 * item_exhibition_perfection_desc layout.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;

import java.util.List;

public class ExhibitionPerfectionDescItemAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ExhibitionPerfectionDescItemAdapter(List<String> data) {
        super(R.layout.item_exhibition_perfection_desc,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Rows are recycled, so the text is set again on every bind.
        helper.setText(R.id.text,item);
    }
}
