/*
 * Drives the game line overview and a city's forecast screen under Robolectric, handing each
 * activity an Intent built from in-memory GameLineCity and GameLineCityWeather objects, so no
 * server answer is involved. Small builders make a forecast day, a city holding its days in the
 * order given, and a map point. Each test then reads TextViews by id, waits for the RecyclerView
 * to bind its rows, and checks text and the side-by-side layout of the views in a row.
 */
package com.belrorel.souge.ui.gameLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.bean.game.GameLineCity;
import com.belrorel.souge.bean.game.GameLineCityWeather;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** L-77: the line overview by date (the wind shown as the pigeons meet it) and a city's forecast. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, qualifiers = "w360dp-h1600dp")
public class GameLineOverviewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the server it returns is ignored here because every screen gets
        // its data from the Intent.
        ScreenTestSupport.start();
    }

    /**
     * wea_img is the same for every day because the tests only check where the weather mark sits,
     * never which image it shows.
     */
    private static GameLineCityWeather day(String date, String tem, String wea, String win, String speed) {
        GameLineCityWeather w = new GameLineCityWeather();
        w.date = date;
        w.tem = tem;
        w.wea = wea;
        w.wea_img = "qing";
        w.win = win;
        w.win_speed = speed;
        return w;
    }

    /**
     * The days are added in the order passed, and both screens read the first of them as the shown
     * day, so the first argument decides a row's weather.
     */
    private static GameLineCity city(String name, int distance, GameLineCityWeather... days) {
        GameLineCity c = new GameLineCity();
        c.city = name;
        c.distance = distance;
        c.weatherForecastDTOList = new ArrayList<>();
        for (GameLineCityWeather d : days) c.weatherForecastDTOList.add(d);
        return c;
    }

    private static MapAddress at(double lat, double lng) {
        MapAddress a = new MapAddress();
        a.latitude = lat;
        a.longitude = lng;
        return a;
    }

    /**
     * Casts without a check, so the id must name a TextView inside v, or the test fails with an
     * exception instead of an assertion.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCityShowsTheFirstDaysWeatherWithTheWindTurnedAround() {
        ArrayList<GameLineCity> cities = new ArrayList<>();
        cities.add(city("徐州", 210, day("05-01", "22℃", "晴", "东北风", "3级"), day("05-02", "20℃", "阴", "南风", "2级")));
        cities.add(city("泰安", 430, day("05-01", "19℃", "多云", "西风", "4级"), day("05-02", "18℃", "晴", "北风", "1级")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLineOverviewActivity.class);
        // The list goes in as a Serializable extra, so GameLineCity and its days must stay
        // serializable for the activity to read them back.
        intent.putExtra("data", cities);
        intent.putExtra("start", at(32.0, 118.8));
        intent.putExtra("end", at(36.6, 117.0));
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are read.
        GameLineOverviewActivity activity = Robolectric.buildActivity(GameLineOverviewActivity.class, intent).setup().get();

        // The date on top is the first city's first day, not the second day's 05-02.
        assertEquals("05-01", text(activity.getWindow().getDecorView(), R.id.date));
        // the date to choose and 总空距 share one line inside the part that is shared (container)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.date, R.id.distance);
        RecyclerView rows = activity.findViewById(R.id.recycler);
        // Rows are bound after setup returns, so the test polls until there is one row per city.
        assertTrue(ScreenTestSupport.waitUntil(() -> rows.getChildCount() == 2));
        View first = rows.getChildAt(0);
        assertEquals("徐州", text(first, R.id.city));
        // The integer distance 210 is shown with km appended.
        assertEquals("210km", text(first, R.id.distance));
        assertEquals("22℃", text(first, R.id.tem));
        // A north-east wind blows toward the south-west, the way the pigeons fly into it.
        assertEquals("西南风3级", text(first, R.id.wind));
        // The second city's first day has 西风 4级, turned to 东风; the second days' 南风 and 北风 never
        // appear on the overview.
        assertEquals("东风4级", text(rows.getChildAt(1), R.id.wind));
        // a city is one row: its weather mark, temperature and wind side by side (all stood stacked)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(first, R.id.weather_img, R.id.tem, R.id.wind);
    }

    @Test
    public void aCitysForecastOpensOnToday() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLineCityWeatherDetailActivity.class);
        intent.putExtra("data", city("徐州", 210, day("05-01", "22℃", "晴", "东北风", "3级"), day("05-02", "20℃", "阴", "南风", "2级")));
        GameLineCityWeatherDetailActivity activity =
                Robolectric.buildActivity(GameLineCityWeatherDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("徐州", text(root, R.id.title));
        // The first forecast day is labelled as today by putting 今天 before its date.
        assertEquals("今天05-01", text(root, R.id.date));
        assertEquals("晴", text(root, R.id.weather));
        // The speed field shows the first day's win_speed on its own, with no direction turned or
        // otherwise.
        assertEquals("3级", text(root, R.id.wind_speed));
        // today's temperature and weather stand on one line
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(root, R.id.tem, R.id.weather);
        // a day of the forecast is one row: the weather mark beside its word (they stood stacked)
        RecyclerView days = activity.findViewById(R.id.recycler);
        // Two forecast days give two rows, one per day, including today.
        assertTrue(ScreenTestSupport.waitUntil(() -> days.getChildCount() == 2));
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(days.getChildAt(0), R.id.weather_img, R.id.weather);
    }
}
