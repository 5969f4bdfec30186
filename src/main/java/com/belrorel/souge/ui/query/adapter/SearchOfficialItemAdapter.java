/*
 * Binds each official race record to an expandable row. A summary line shows rank, owner, race and
 * organization. A detail block shows ring number, speed, distance, times and features, and its
 * visibility and the arrow icon follow the record's expand flag. Clicks on the row and on its
 * button are passed to the adapter's child-click listener.
 */
package com.belrorel.souge.ui.query.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.query.PigeonRow;

import java.util.List;

public class SearchOfficialItemAdapter extends BaseQuickAdapter<PigeonRow, BaseViewHolder> {

    public SearchOfficialItemAdapter(List<PigeonRow> recordBeans) {
        super(R.layout.item_search_official, recordBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonRow data) {
        helper.setText(R.id.rank, data.rankStr);
        helper.setText(R.id.name, data.owner);
        helper.setText(R.id.game, data.competitionName);
        helper.setText(R.id.organization, data.organazation);

        helper.setText(R.id.competition_name, data.competitionName);
        helper.setText(R.id.ring_num, data.ringNum);
        helper.setText(R.id.rank_text, data.rankStr);
        helper.setText(R.id.speed, data.speed);
        helper.setText(R.id.distance, data.distence);
        helper.setText(R.id.start_time, data.beginTime);
        helper.setText(R.id.end_time, data.cometime);
        helper.setText(R.id.features, data.tezheng);
        helper.setText(R.id.owner, data.owner);
        helper.addOnClickListener(R.id.item);
        helper.addOnClickListener(R.id.btn);
        // Both branches set visibility explicitly, so a recycled row never keeps the state of the
        // record it showed before.
        if (data.expand) {
            helper.setVisible(R.id.container, true);
        } else {
            helper.setVisible(R.id.container, false);
        }
        helper.setImageResource(R.id.arrow, data.expand ? R.mipmap.ic_arrow_up : R.drawable.ic_arrow_right);
        helper.addOnClickListener(R.id.btn);
    }
}
