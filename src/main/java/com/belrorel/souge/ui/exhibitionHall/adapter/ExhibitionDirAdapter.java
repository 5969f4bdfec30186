/*
 * Shows each exhibition directory as a list row with its name and its exhibit count. The count
 * follows a fixed label.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;

import java.util.List;

public class ExhibitionDirAdapter extends BaseQuickAdapter<ExhibitionDir, BaseViewHolder> {
    public ExhibitionDirAdapter(List<ExhibitionDir> list) {
        super(R.layout.item_exhibition_dir, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExhibitionDir dir) {
        holder.setText(R.id.title, dir.name);
        // quantity is appended to the label as is, so a quantity of 3 shows the label followed by
        // 3.
        holder.setText(R.id.count, "展品数：" + dir.quantity);
    }
}
