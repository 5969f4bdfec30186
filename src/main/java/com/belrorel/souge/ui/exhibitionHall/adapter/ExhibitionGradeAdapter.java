/*
 * Lists grade entries with their title and creation date. Taps on each row's delete and edit views
 * go to the adapter's child-click listener.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionGrade;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class ExhibitionGradeAdapter extends BaseQuickAdapter<ExhibitionGrade, BaseViewHolder>{

    public ExhibitionGradeAdapter(List<ExhibitionGrade> gradeArrayList) {
        super(R.layout.item_exhibition_grade, gradeArrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionGrade item) {
        helper.setText(R.id.title, item.title);
        // createTime is in milliseconds and is shown as year-month-day only, so entries made on
        // the same day show the same date.
        helper.setText(R.id.date, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"));
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.edit);
    }
}
