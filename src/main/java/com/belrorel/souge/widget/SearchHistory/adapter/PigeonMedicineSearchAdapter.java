/*
 * Binds each search history keyword string to the view with id text in the
 * item_pigeon_medicine_search_history row layout, one row per list entry.
 */
package com.belrorel.souge.widget.SearchHistory.adapter;

import com.belrorel.souge.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索历史列表：每行一个历史关键字。
 */
public class PigeonMedicineSearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PigeonMedicineSearchAdapter(List<String> data) {
        super(R.layout.item_pigeon_medicine_search_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
    }
}
