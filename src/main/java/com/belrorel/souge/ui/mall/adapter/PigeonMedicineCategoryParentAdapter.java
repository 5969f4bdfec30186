/*
 * Binds parent categories to list rows and marks the selected one through the activated state of
 * its text and tag views.
 */
package com.belrorel.souge.ui.mall.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;

import java.util.List;

/**
 * @ClassName: PigeonMedicineCategoryParentAdapter
 */
public class PigeonMedicineCategoryParentAdapter extends BaseQuickAdapter<PigeonMedicineCategory, BaseViewHolder> {

    public PigeonMedicineCategoryParentAdapter(List<PigeonMedicineCategory> data) {
        super(R.layout.item_pigeon_medicine_category_parent, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PigeonMedicineCategory item) {
        TextView textView = helper.getView(R.id.text);
        // Both views take their activated state from item.selected, so whatever changes selected
        // must rebind the row for it to show.
        textView.setActivated(item.selected);
        textView.setText(item.getName());
        helper.getView(R.id.tag).setActivated(item.selected);
    }
}
