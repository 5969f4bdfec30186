/*
 * Shows date strings as rows where only the row at selectedPosition is marked selected.
 */
package com.belrorel.souge.ui.gameLine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;

import java.util.List;

public class GameLineMapDateItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public GameLineMapDateItemAdapter(List<String> data) {
        super(R.layout.item_game_line_map_date, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
        helper.getView(R.id.text).setSelected(helper.getPosition() == selectedPosition);
    }

    /**
     * Starting at 0 marks the first row as selected before any call.
     */
    private int selectedPosition = 0;

    /**
     * Only the index is stored. Rows already bound keep their old state until they are bound
     * again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
