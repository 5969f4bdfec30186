/*
 * Shows one city's weather forecast. The header shows the first forecast entry as today, and the
 * list shows every entry. The activity expects a GameLineCity under the "data" extra whose
 * weatherForecastDTOList has at least one entry. After the immersive status bar setup, a spacer
 * view is sized to the status bar height and the screen width. getResource maps each forecast's
 * image name to a mipmap, with a fixed fallback.
 */
package com.belrorel.souge.ui.gameLine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.game.GameLineCity;
import com.belrorel.souge.ui.gameLine.adapter.GameLineCityWeatherDetailItemAdapter;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.ScreenUtils;

public class GameLineCityWeatherDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView dateView;
    private TextView temView;
    private TextView weatherView;
    private ImageView weatherImg;
    private TextView windView;
    private TextView windSpeedView;

    private RecyclerView recyclerView;
    private GameLineCity gameLineCity;
    private View statusBar;
    private View backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_line_city_weather_detail);

        // The "data" extra must hold a GameLineCity; the cast fails on any other type.
        gameLineCity = (GameLineCity) getIntent().getExtras().get("data");

        init();
    }

    private void init() {
        statusBar = findViewById(R.id.status_bar);
        // Runs after setContentView, which onCreate has already called before init.
        ImmersedStatusbarUtils.initAfterSetContentView(this, null);
        int statusBarHeight = BarUtils.getStatusBarHeight(this);
        // The spacer takes the system status bar height, so the content below starts under the bar
        // rather than behind it.
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        lp.height = statusBarHeight;
        lp.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(lp);

        backBtn = findViewById(R.id.back);

        titleView = findViewById(R.id.title);
        dateView = findViewById(R.id.date);
        temView = findViewById(R.id.tem);
        weatherView = findViewById(R.id.weather);
        weatherImg = findViewById(R.id.weather_img);

        windView = findViewById(R.id.wind);
        windSpeedView = findViewById(R.id.wind_speed);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list gets the whole forecast, including entry 0, which the header also shows.
        recyclerView.setAdapter(new GameLineCityWeatherDetailItemAdapter(gameLineCity.weatherForecastDTOList));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(gameLineCity.city);
        // Entry 0 is treated as today. Indexing it requires the forecast list to be non-empty.
        dateView.setText("今天" + gameLineCity.weatherForecastDTOList.get(0).date);
        temView.setText(gameLineCity.weatherForecastDTOList.get(0).tem);
        weatherView.setText(gameLineCity.weatherForecastDTOList.get(0).wea);
        // wea_img is used as a mipmap resource name. A name with no matching mipmap falls back to
        // the default icon in getResource.
        weatherImg.setImageResource(getResource(gameLineCity.weatherForecastDTOList.get(0).wea_img));
        windView.setText(gameLineCity.weatherForecastDTOList.get(0).win);
        windSpeedView.setText(gameLineCity.weatherForecastDTOList.get(0).win_speed);
    }

    /**
     * Looks up a mipmap by the forecast's image name. R.mipmap.qing is returned when the
     * lookup throws or finds no match.
     */
    public int getResource(String imageName) {
        int drawableId = R.mipmap.qing;
        try {
            // getIdentifier returns 0 when nothing matches, which is why only a non-zero id
            // replaces the default.
            int foundId = this.getResources().getIdentifier(imageName, "mipmap", this.getPackageName());
            if (foundId != 0) {
                drawableId = foundId;
            }
        } catch (Exception e) {
        }
        return drawableId;
    }
}
