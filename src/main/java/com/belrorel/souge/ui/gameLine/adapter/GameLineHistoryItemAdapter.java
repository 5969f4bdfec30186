/*
 * Binds saved GameLine records into history rows showing creation time, a distance title and start
 * and end addresses. Two child views are registered as click targets for the hosting screen.
 */
package com.belrorel.souge.ui.gameLine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.game.GameLine;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class GameLineHistoryItemAdapter extends BaseQuickAdapter<GameLine, BaseViewHolder> {

    public GameLineHistoryItemAdapter(List<GameLine> data) {
        super(R.layout.item_game_line_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameLine item) {
        // createDate is read as epoch milliseconds and shown to the minute.
        helper.setText(R.id.time, TimeUtils.millis2String(item.createDate, "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.title, item.distance + "公里赛线");
        helper.setText(R.id.start, item.startAddress);
        helper.setText(R.id.end, item.endAddress);
        // Registering delete and btn lets the host tell the two buttons apart by view id in its
        // item-child click callback.
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.btn);
    }

}
