/*
 * A read-only grade list: it shows the same title and day-precision date, uses its own row layout,
 * and registers no child click handlers, so its rows offer no delete or edit taps.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionGrade;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class ExhibitionGradeBrowseAdapter extends BaseQuickAdapter<ExhibitionGrade, BaseViewHolder>{

    public ExhibitionGradeBrowseAdapter(List<ExhibitionGrade> gradeArrayList) {
        super(R.layout.item_exhibition_grade_browse, gradeArrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionGrade item) {
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.date, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"));
    }
}
