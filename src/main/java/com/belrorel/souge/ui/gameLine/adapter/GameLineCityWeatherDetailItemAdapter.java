/*
 * Binds a list of per-day city weather forecasts into item_game_line_city_weather_detail rows. The
 * weather icon is resolved from a resource name at bind time through getResource. The first row is
 * labelled as today and the last row has no divider, so both depend on the row's adapter position,
 * not on the forecast data.
 */
package com.belrorel.souge.ui.gameLine.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.game.GameLineCityWeather;

import java.util.List;

public class GameLineCityWeatherDetailItemAdapter extends BaseQuickAdapter<GameLineCityWeather, BaseViewHolder> {

    public GameLineCityWeatherDetailItemAdapter(List<GameLineCityWeather> data) {
        super(R.layout.item_game_line_city_weather_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameLineCityWeather item) {
        // Position 0 always shows the fixed label 今天 in place of the forecast's own weekday; every
        // other row shows item.week.
        if (helper.getAdapterPosition() == 0) {
            helper.setText(R.id.week, "今天");
        } else {
            helper.setText(R.id.week, item.week);
        }
        helper.setText(R.id.date, item.date);
        ImageView weatherImg = helper.getView(R.id.weather_img);
        // wea_img is treated as a mipmap resource name, so an unknown name shows the default icon
        // and does not fail.
        weatherImg.setImageResource(getResource(item.wea_img));
        helper.setText(R.id.weather, item.wea);

        helper.setText(R.id.wind, item.win);
        helper.setText(R.id.wind_speed, item.win_speed);
        helper.setText(R.id.tem1, item.tem1);
        helper.setText(R.id.tem2, item.tem2);

        // The divider is hidden only on the row whose position equals the last index, so a
        // one-item list shows no divider at all.
        helper.setVisible(R.id.divider, helper.getAdapterPosition() != getData().size()-1);
    }

    /**
     * Looks up a mipmap id by name in this package. The "qing" default is kept if the lookup
     * throws or finds no match.
     */
    public int getResource(String s) {
        int i = R.mipmap.qing;
        try {
            // getIdentifier returns 0 when no resource has that name, which is why 0 is checked
            // before replacing the default.
            int found = mContext.getResources().getIdentifier(s, "mipmap", mContext.getPackageName());
            if (found != 0) {
                i = found;
            }
        } catch (Exception e) {

        }
        return i;
    }
}
