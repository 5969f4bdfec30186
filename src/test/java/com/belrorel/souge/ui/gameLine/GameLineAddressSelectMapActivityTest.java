/*
 * Robolectric tests of the map picker for a race line's points: with index 7 and a MapAddress it
 * loads and saves the user's loft, with index 5 it takes a start typed as degrees, minutes and
 * seconds, and 搜索 opens the address search. Each test builds the activity from an intent, drives
 * taps and text fields, then reads the server's recorded requests or the result set before the
 * activity finishes.
 */
package com.belrorel.souge.ui.gameLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/** L-75: confirming my loft on the map saves it on the server and hands it back to the line search. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLineAddressSelectMapActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-22", "我", "key-22");
    }

    @Test
    public void confirmingMyLoftSavesItAndReturnsIt() {
        // The loft the server holds; its coordinates must come back unchanged in the save request
        // and in the result.
        server.answer("/home/getUserPigeonHouse.html", "{\"status\":\"success\",\"value\":"
                + "{\"address\":\"山东省济南市某某鸽舍\",\"latitude\":36.6,\"longitude\":117.0}}");
        MapAddress loft = new MapAddress();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLineAddressSelectMapActivity.class);
        intent.putExtra("index", 7);
        intent.putExtra("data", loft);
        // setup() runs the activity through create, start and resume before the test polls for the
        // loft request.
        GameLineAddressSelectMapActivity activity =
                Robolectric.buildActivity(GameLineAddressSelectMapActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/home/getUserPigeonHouse.html") != null));
        assertTrue(ScreenTestSupport.waitUntil(() -> ((android.widget.TextView)
                activity.findViewById(R.id.address)).getText().toString().contains("某某鸽舍")));

        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded saved = server.request("/home/saveUserPigeonHouse.html");
        // The fields hold the doubles as text, so 117.0 keeps its decimal place.
        assertEquals("117.0", saved.fields.get("longitude"));
        assertEquals("36.6", saved.fields.get("latitude"));
        // RESULT_OK with the MapAddress under data is what the line search reads back.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MapAddress back = (MapAddress) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals(36.6, back.latitude, 1e-9);
    }

    @Test
    public void aStartTypedInDegreesGetsTheAddressOfThatPoint() {
        // Longitude 116°23'50" and latitude 39°54'27".
        GameLineAddressSelectMapActivity activity = typedInDegrees("116", "23", "50", "39", "54", "27");
        // one 确定 asks for the point's address and hands it back when the answer comes
        activity.findViewById(R.id.ok).performClick();
        TextView address = activity.findViewById(R.id.address);
        // The typed values become decimal degrees: 116 + 23/60 + 50/3600 = 116.397222 and 39 +
        // 54/60 + 27/3600 = 39.9075.
        assertTrue(ScreenTestSupport.waitUntil(() -> address.getText().toString().equals("地址：北纬39.9075°, 东经116.397222°")));

        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        MapAddress start = (MapAddress) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        // The same coordinate text becomes the start's addressDetail in the result.
        assertEquals("北纬39.9075°, 东经116.397222°", start.addressDetail);
        assertEquals(39.9075, start.latitude, 1e-9);
    }

    @Test
    public void aLoneDecimalPointInDegreesIsRefusedWithoutACrash() {
        // A latitude minute of only a decimal point, which cannot be read as a number.
        GameLineAddressSelectMapActivity activity = typedInDegrees("116", "23", "50", "39", ".", "27");
        activity.findViewById(R.id.ok).performClick();

        // The activity stays open, and reaching this line shows the tap threw nothing.
        assertTrue(!activity.isFinishing());
    }

    /** The start's picker (index 5) with the six degree fields typed in: longitude d m s, latitude d m s. */
    private static GameLineAddressSelectMapActivity typedInDegrees(String... typed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLineAddressSelectMapActivity.class);
        // Index 5 selects the start's picker, and no data extra is passed.
        intent.putExtra("index", 5);
        GameLineAddressSelectMapActivity activity =
                Robolectric.buildActivity(GameLineAddressSelectMapActivity.class, intent).setup().get();
        // radio_2 switches to the degree fields that the loop fills.
        activity.findViewById(R.id.radio_2).performClick();
        int[] fields = {R.id.input_lng_d, R.id.input_lng_m, R.id.input_lng_s, R.id.input_lat_d, R.id.input_lat_m, R.id.input_lat_s};
        // typed must hold at least six values, matched to the fields in this order.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(typed[i]);
        }
        return activity;
    }

    /** L-74: 搜索 opens the search; a suggestion's row has its mark beside the place and its address (they stood stacked). */
    @Test
    public void aSuggestionReadsAsOneLine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLineAddressSelectMapActivity.class);
        intent.putExtra("index", 7);
        intent.putExtra("data", new MapAddress());
        GameLineAddressSelectMapActivity map = Robolectric.buildActivity(GameLineAddressSelectMapActivity.class, intent).setup().get();
        map.findViewById(R.id.search).performClick();
        // The search screen is built from the intent the map screen started.
        GameAddressSearchActvity search = Robolectric.buildActivity(GameAddressSearchActvity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("北京站");
        com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo place = new com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo();
        place.key = "北京站";
        place.city = "北京市";
        place.pt = new com.baidu.mapapi.model.LatLng(39.90, 116.43);
        // Hands the search one suggestion, 北京站 in 北京市, as its result.
        com.baidu.mapapi.search.sug.SuggestionSearch.deliverSuggestionResult(new com.baidu.mapapi.search.sug.SuggestionResult(
                com.baidu.mapapi.search.core.SearchResult.ERRORNO.NO_ERROR, java.util.Collections.singletonList(place)));
        androidx.recyclerview.widget.RecyclerView list = search.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).getWidth() > 0));
        android.view.View row = list.getChildAt(0), img = row.findViewById(R.id.img), key = row.findViewById(R.id.key);
        int[] imgAt = new int[2], keyAt = new int[2];
        img.getLocationInWindow(imgAt);
        key.getLocationInWindow(keyAt);
        // The mark ends at or before the key starts and the key's top lies above the mark's
        // bottom, so the two share a line.
        assertTrue(imgAt[0] + img.getWidth() <= keyAt[0] && keyAt[1] < imgAt[1] + img.getHeight());
    }
}
