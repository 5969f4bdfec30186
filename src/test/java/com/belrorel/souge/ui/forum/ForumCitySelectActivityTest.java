/*
 * Robolectric tests of the forum's province picker, driven by scripted /bbs answers: two provinces
 * for the full list and one for the hot list. The open helper builds the activity as its caller
 * does, with the current board's City (31, 上海) in "data". returned reads back the City the screen
 * hands back on finishing. The tests cover picking and the recent-visit order, trimmed search, the
 * refused blank search, and locating through the BaiduLocation singleton, which is reset
 * afterwards.
 */
package com.belrorel.souge.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.host.Phone;
import com.belrorel.souge.model.locate.BaiduLocation;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.exhibitionHall.AreaTestSupport;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** P-56: choose the forum's province (all, hot, recent, search); the choice goes back as "data". */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ForumCitySelectActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AreaTestSupport.start();
        // The recent-visit list is kept as one string under "visit_city" in the "sougetianxia"
        // preferences. Emptying it makes the order check below see only this test's entries.
        new SPUtils("sougetianxia").put("visit_city", "");
        server.answer("/bbs/getProvince.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":44,\"name\":\"广东\"},{\"id\":11,\"name\":\"北京\"}]}");
        server.answer("/bbs/getHotProvince.html", "{\"status\":\"success\",\"value\":[{\"id\":35,\"name\":\"福建\"}]}");
    }

    private ForumCitySelectActivity open() {
        // As ForumFragment opens it, with the current board's province.
        City current = new City();
        current.id = 31;
        current.name = "上海";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumCitySelectActivity.class);
        intent.putExtra("data", current);
        // setup() runs the activity through create, start and resume, so its views and first
        // requests exist when the test continues.
        return Robolectric.buildActivity(ForumCitySelectActivity.class, intent).setup().get();
    }

    /**
     * Asserts RESULT_OK first, so a screen that finished without a result fails here instead of
     * giving a null intent. It then reads the serialized City from the "data" extra.
     */
    private static City returned(Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (City) shadow.getResultIntent().getSerializableExtra("data");
    }

    @Test
    public void pickingAProvinceReturnsItAndRemembersTheVisit() {
        ForumCitySelectActivity activity = open();
        RecyclerView provinces = activity.findViewById(R.id.recycler);
        RecyclerView hot = activity.findViewById(R.id.recycler_hot);
        // The child count is part of the wait because getChildAt(0) below needs a laid-out row,
        // not only adapter data.
        assertTrue(AreaTestSupport.waitUntil(() -> provinces.getAdapter().getItemCount() == 2
                && hot.getAdapter().getItemCount() == 1 && provinces.getChildCount() == 2));
        assertEquals("上海", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // Child 0 is 广东, the first entry of the scripted province list.
        provinces.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("广东", returned(activity).name);
        // The pick goes in front of the recent list, before the city the screen was opened with.
        String visits = new SPUtils("sougetianxia").getString("visit_city");
        // Passing the stored string as the message shows the whole visit list if the order check
        // fails.
        assertTrue(visits, visits.indexOf("广东") < visits.indexOf("上海"));
    }

    @Test
    public void searchShowsTheMatchingProvinces() {
        server.answer("/bbs/getCityBySearchInfo.html", "{\"status\":\"success\",\"value\":["
                + "{\"province\":{\"id\":44,\"name\":\"广东\"},\"city\":{\"id\":4403,\"name\":\"深圳\"}}]}");
        ForumCitySelectActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText(" 深圳 ");
        activity.findViewById(R.id.search).performClick();

        RecyclerView results = activity.findViewById(R.id.recycler_search);
        // The search results list only becomes visible once an answer has arrived, so the wait
        // checks the visibility and the item count together.
        assertTrue(AreaTestSupport.waitUntil(() -> results.getVisibility() == View.VISIBLE
                && results.getAdapter().getItemCount() == 1));
        assertEquals("深圳", server.request("/bbs/getCityBySearchInfo.html").fields.get("searchInfo"));
    }

    @Test
    public void anEmptySearchIsRefused() {
        ForumCitySelectActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText("  ");
        activity.findViewById(R.id.search).performClick();
        // No network is involved, so idling the main looper once is enough to run the posted toast
        // before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入搜索省份", ShadowToast.getTextOfLatestToast());
        // A null record means the blank text never reached the search endpoint.
        assertNull(server.request("/bbs/getCityBySearchInfo.html"));
    }

    @Test
    public void locatingShowsThePhonesPlace() {
        Phone.addPlace();
        // as the application does once the map SDK has started, and as the user grants
        BaiduLocation.getInstance().setInitialized(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.NEARBY_WIFI_DEVICES");
        try {
            ForumCitySelectActivity activity = open();
            activity.findViewById(R.id.locate_btn).performClick();
            assertTrue(ScreenTestSupport.waitUntil(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("北京市", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        } finally {
            BaiduLocation.getInstance().destroy();
            BaiduLocation.getInstance().setInitialized(false);
        }
    }
}
