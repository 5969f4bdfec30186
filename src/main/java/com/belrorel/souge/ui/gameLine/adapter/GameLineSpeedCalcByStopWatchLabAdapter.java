/*
 * Binds recorded laps, each showing a title, a speed text and the elapsed time from startTime to
 * homeTime. The elapsed time is shown as an optional day count, then HH:mm:ss, then two-digit
 * hundredths.
 */
package com.belrorel.souge.ui.gameLine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.game.SpeedPerMinute;

import java.text.SimpleDateFormat;
import java.util.List;

public class GameLineSpeedCalcByStopWatchLabAdapter extends BaseQuickAdapter<SpeedPerMinute, BaseViewHolder> {

    public GameLineSpeedCalcByStopWatchLabAdapter(List<SpeedPerMinute> datas) {
        super(R.layout.item_game_line_speed_calc_by_stop_watch_lab, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpeedPerMinute item) {
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.speed, item.speedPerMinute);

        long actTime = item.homeTime - item.startTime;


        // 57600000 ms is 16 hours. HH:mm:ss shows elapsed time only when the default zone's offset
        // plus 16 hours is a whole number of days, as with UTC+8.
        long hour16Millis = 57600000;
        //offSet 作为偏移量，使按时间格式化后显示为经过的时长
        long offSet = actTime + hour16Millis;

        //经过的整天数
        long days = (offSet - hour16Millis) / 86400000;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.");
        // Hundredths come from the leftover milliseconds: 12345 ms gives 34, and 5 ms gives 0,
        // padded to "00".
        long centis = (actTime % 1000) / 10;

        helper.setText(R.id.time, (days == 0 ? "" : days + "天    ") + sdf.format(offSet)
                + (centis < 10 ? "0" : "") + centis);

    }
}
