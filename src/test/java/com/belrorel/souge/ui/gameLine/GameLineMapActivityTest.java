/*
 * Robolectric tests of the race-line map: openNanjingToJinan starts it with a start and an end
 * MapAddress, the activity asks the server for the cities along the line, and a city's weather
 * becomes a marker's info window, which markerView finds among the map's overlays. The second test
 * runs on a phone-sized screen and checks that the forecast's days lay out side by side.
 */
package com.belrorel.souge.ui.gameLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import androidx.recyclerview.widget.RecyclerView;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-76: the line on the map with the weather of the cities along it, as the server sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLineMapActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-10", "我", "key-10");
    }

    /**
     * Builds a point with its name in addressDetail, which the request sends as the address.
     */
    private static MapAddress at(double lat, double lng, String name) {
        MapAddress address = new MapAddress();
        address.latitude = lat;
        address.longitude = lng;
        address.addressDetail = name;
        return address;
    }

    @Test
    public void sendsTheLineAndPutsEachCitysWeatherOnTheMap() {
        // One city, 徐州, 210 along the line, with one day's forecast: a high of 28 and a low of 16.
        server.answer("/home/getGameLineInfoList.html", "{\"status\":\"success\",\"value\":["
                + "{\"city\":\"徐州\",\"lat\":34.2,\"lng\":117.2,\"distance\":210,\"weatherForecastDTOList\":["
                + "{\"date\":\"2024-05-01\",\"wea\":\"晴\",\"tem1\":\"28\",\"tem2\":\"16\",\"win_speed\":\"3级\"}]}]}");
        GameLineMapActivity activity = openNanjingToJinan();
        MapView map = activity.findViewById(R.id.bmapView);
        // The marker is added only after the answer is handled, so markerView returns null until
        // then.
        assertTrue(ScreenTestSupport.waitUntil(() -> markerView(map) != null));

        SougeServer.Recorded request = server.request("/home/getGameLineInfoList.html");
        // The start's coordinates go as text of the doubles: 118.8 and 32.0.
        assertEquals("118.8", request.fields.get("startLng"));
        assertEquals("32.0", request.fields.get("startLat"));
        assertEquals("济南", request.fields.get("endAddress"));
        // saved is expected as true on this open.
        assertEquals("true", request.fields.get("saved"));

        View window = markerView(map);
        assertEquals("徐州", ((TextView) window.findViewById(R.id.city)).getText().toString());
        assertEquals("3级", ((TextView) window.findViewById(R.id.wind)).getText().toString());
        assertEquals("210km", ((TextView) window.findViewById(R.id.distance)).getText().toString());
        // The low comes first: tem2 16 and tem1 28 make 16~28.
        assertEquals("16~28", ((TextView) window.findViewById(R.id.temp)).getText().toString());
        // the whole card is the tap that opens the city's forecast (天气详情 was a word apart from the weather)
        assertTrue(window.findViewById(R.id.container) == window);
    }

    /** 日期 opens the forecast's days side by side: the second day lies on the screen beside the first. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theForecastDaysStandSideBySide() {
        // Two forecast days, so the days list has two items to place side by side.
        server.answer("/home/getGameLineInfoList.html", "{\"status\":\"success\",\"value\":["
                + "{\"city\":\"徐州\",\"lat\":34.2,\"lng\":117.2,\"distance\":210,\"weatherForecastDTOList\":["
                + "{\"date\":\"2024-05-01\",\"wea\":\"晴\"},{\"date\":\"2024-05-02\",\"wea\":\"阴\"}]}]}");
        GameLineMapActivity activity = openNanjingToJinan();
        RecyclerView days = activity.findViewById(R.id.date_recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> days.getAdapter().getItemCount() == 2));
        activity.findViewById(R.id.date_btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> days.getChildCount() > 0));
        // findViewByPosition(1) is null unless the second day has been laid out.
        View second = days.getLayoutManager().findViewByPosition(1);
        assertNotNull(second);
        // getGlobalVisibleRect is true only if part of the view lies on the visible screen.
        assertTrue(second.getGlobalVisibleRect(new Rect()));
        assertEquals("2024-05-02", ((TextView) second.findViewById(R.id.text)).getText().toString());
    }

    private static View markerView(MapView map) {
        for (Overlay overlay : map.getMap().getOverlays()) {
            // The first overlay holding MarkerOptions is taken; its info window must exist, and
            // that window's view is the card the test checks.
            if (overlay.getOptions() instanceof MarkerOptions) {
                MarkerOptions marker = (MarkerOptions) overlay.getOptions();
                assertNotNull(marker.getInfoWindow());
                return marker.getInfoWindow().getView();
            }
        }
        return null;
    }

    /** The line map from 南京 to 济南, as the line search opens it. */
    private static GameLineMapActivity openNanjingToJinan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLineMapActivity.class);
        intent.putExtra("start", at(32.0, 118.8, "南京"));
        intent.putExtra("end", at(36.6, 117.0, "济南"));
        return Robolectric.buildActivity(GameLineMapActivity.class, intent).setup().get();
    }
}
