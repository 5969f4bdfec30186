/*
 * Binds the cities along a race line into overview rows. For one chosen date, each row shows that
 * city's forecast icon, temperature and wind. The date comes from the constructor and can be
 * replaced through setDate, which takes effect only when rows are bound again. Wind direction text
 * is flipped to the opposite direction before it is shown. Icon names get a "_blue" suffix and are
 * resolved by getResource, which falls back to qing_blue.
 */
package com.belrorel.souge.ui.gameLine.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.game.GameLineCity;
import com.belrorel.souge.bean.game.GameLineCityWeather;

import java.util.List;

public class GameLineOverviewItemAdapter extends BaseQuickAdapter<GameLineCity, BaseViewHolder> {

    private String date;

    public GameLineOverviewItemAdapter(List<GameLineCity> data, String date) {
        super(R.layout.item_game_line_overview, data);
        this.date = date;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameLineCity item) {
        // Even positions are selected and odd ones are not, which gives alternating rows:
        // positions 0 and 2 are selected, 1 and 3 are not.
        helper.getView(R.id.item).setSelected(helper.getAdapterPosition() % 2 == 0);
        ImageView weatherImg = helper.getView(R.id.weather_img);
        // Every forecast whose date matches is bound, so a duplicate date means the last one wins.
        // With no match, the weather views are left empty.
        weatherImg.setImageDrawable(null);
        helper.setText(R.id.tem, "");
        helper.setText(R.id.wind, "");
        // weatherForecastDTOList must be non-null, because the enhanced for loop dereferences it.
        for (GameLineCityWeather weather: item.weatherForecastDTOList) {
            // date must be non-null, since equals is called on it.
            if (date.equals(weather.date)) {
                weatherImg.setImageResource(getResource(weather.wea_img + "_blue"));
                helper.setText(R.id.tem, weather.tem);
                // 风向取反后显示，不改动数据本身，避免重复绑定时来回翻转
                String win = weather.win;
                // Two-character directions are tested before single ones; otherwise "东北风" would
                // hit the 东 branch and become "西北风" instead of "西南风". "东风" skips the pairs and
                // becomes "西风". Only the first matching branch runs.
                if (win.contains("东北")) {
                    win = win.replace("东北","西南");
                } else if (win.contains("东南")) {
                    win = win.replace("东南","西北");
                } else if (win.contains("西南")) {
                    win = win.replace("西南","东北");
                } else if (win.contains("西北")) {
                    win = win.replace("西北","东南");
                } else if (win.contains("东")) {
                    win = win.replace("东","西");
                } else if (win.contains("南")) {
                    win = win.replace("南","北");
                } else if (win.contains("西")) {
                    win = win.replace("西","东");
                } else if (win.contains("北")) {
                    win = win.replace("北","南");
                }
                helper.setText(R.id.wind, win + weather.win_speed);
            }
        }

        helper.setText(R.id.city, item.city);
        helper.setText(R.id.distance, item.distance + "km");


    }

    /**
     * This works the same as the detail adapter's lookup, but its fallback is the blue variant,
     * matching the "_blue" names built above.
     */
    public int getResource(String s) {
        int i = R.mipmap.qing_blue;
        try {
            int found = mContext.getResources().getIdentifier(s, "mipmap", mContext.getPackageName());
            if (found != 0) {
                i = found;
            }
        } catch (Exception e) {

        }
        return i;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
