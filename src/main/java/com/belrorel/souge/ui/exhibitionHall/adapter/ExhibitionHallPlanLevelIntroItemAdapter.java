/*
 * Shows each string of a plan tier's description as one text row.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;

import java.util.List;

public class ExhibitionHallPlanLevelIntroItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ExhibitionHallPlanLevelIntroItemAdapter(List<String> data) {
        super(R.layout.item_exhibition_hall_plan_level_intro, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text,item);
    }
}
