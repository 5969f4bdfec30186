/*
 * Binds each competition row, showing its start time and a 比赛中 or 已结束 status computed from that
 * time, plus the organization, title, row count and appointed total money.
 */
package com.belrorel.souge.ui.gameLive.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<CompetitionLive, BaseViewHolder> {
    public GameListAdapter(List<CompetitionLive> data) {
        super(R.layout.item_game_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompetitionLive item) {
        // A blank time, or the literal text "null", is treated as ended. The time view is cleared
        // and the status is disabled.
        if (TextUtils.isEmpty(item.data_time) || "null".equals(item.data_time)) {
            helper.setText(R.id.time, "");
            helper.setText(R.id.status, "已结束");
            helper.setEnable(R.id.status, false);
        } else {
            long time = TimeUtils.string2Millis(item.data_time, "yyyy-MM-dd HH:mm:ss");
            // The same millis value decides the status. 259200000 is 3 × 24 × 3600 × 1000, and
            // only an elapsed time strictly greater than that counts as ended. A start time in the
            // future gives a negative difference and stays 比赛中.
            helper.setText(R.id.time, TimeUtils.millis2String(time, "MM/dd HH:mm"));

            // 超过三天视为已结束
            if (TimeUtils.getNowTimeMills() - time > 259200000L) {
                helper.setText(R.id.status, "已结束");
                helper.setEnable(R.id.status, false);
            } else {
                helper.setText(R.id.status, "比赛中");
                helper.setEnable(R.id.status, true);
            }
        }
        helper.setText(R.id.organization, item.organazittion);
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.count, item.rowNums + "");
        helper.setText(R.id.bonus, item.appointTotalMoney);
    }
}
