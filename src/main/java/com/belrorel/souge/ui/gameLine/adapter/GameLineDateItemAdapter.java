/*
 * Shows each string of its list as the only text of one item_game_line_date row, with no
 * formatting and no click handling.
 */
package com.belrorel.souge.ui.gameLine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;

import java.util.List;

public class GameLineDateItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GameLineDateItemAdapter(List<String> data) {
        super(R.layout.item_game_line_date, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.date, item);
    }
}
