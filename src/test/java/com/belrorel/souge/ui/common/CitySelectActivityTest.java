/*
 * Drives the city picker through Robolectric against a server whose city list holds two provinces:
 * 广东 with two cities and 北京 with none. Each test opens the screen with some "data" extra, waits
 * for province rows to appear, taps them, and reads the result the activity set before finishing.
 * The helpers find an attached row by its text and check that the result code is RESULT_OK before
 * unpacking the chosen InitStation.
 */
package com.belrorel.souge.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;

import static org.robolectric.Shadows.shadowOf;

/** L-81: choosing a city from the province list; the choice goes back to the opener. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CitySelectActivityTest {

    /**
     * One province has cities and the other an empty cityList, so the data covers both paths:
     * expanding a province, and choosing a province itself.
     */
    private static final String CITIES = "{\"status\":\"success\",\"value\":["
            + "{\"province\":{\"id\":44,\"name\":\"广东\"},\"cityList\":[{\"id\":4401,\"name\":\"广州\"},{\"id\":4403,\"name\":\"深圳\"}]},"
            + "{\"province\":{\"id\":11,\"name\":\"北京\"},\"cityList\":[]}]}";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The answer is registered before any test builds the activity, because the screen asks
        // for the list while it starts.
        server.answer("/home/getHomeCityList.html", CITIES);
    }

    private CitySelectActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class);
        // The key is present but holds null; the cast picks the Serializable overload of putExtra,
        // since a bare null would be ambiguous.
        intent.putExtra("data", (Serializable) null);
        return Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
    }

    /**
     * Looks only at children the RecyclerView has attached, so a row not yet bound or scrolled
     * away gives null, and so does a row whose layout lacks R.id.text.
     */
    private static View row(RecyclerView recycler, String text) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView t = recycler.getChildAt(i).findViewById(R.id.text);
            if (t != null && text.contentEquals(t.getText())) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Checking RESULT_OK first makes a cancelled or unset result fail here, not later as a null or
     * a wrong cast.
     */
    private static InitStation result(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (InitStation) shadow.getResultIntent().getSerializableExtra("data");
    }

    @Test
    public void expandsAProvinceAndReturnsTheCityTapped() {
        CitySelectActivity activity = open();
        RecyclerView provinces = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> row(provinces, "广东") != null));
        // The cities are searched for in the same recycler, so tapping a province puts its cities
        // into that list as rows.
        row(provinces, "广东").performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> row(provinces, "深圳") != null));
        row(provinces, "深圳").performClick();

        // Finishing shows that the city tap itself closed the screen and handed back the result.
        assertTrue(activity.isFinishing());
        InitStation chosen = result(activity);
        assertEquals("广东", chosen.province.name);
        assertEquals("深圳", chosen.city.name);
    }

    @Test
    public void aProvinceWithoutCitiesIsChosenItself() {
        CitySelectActivity activity = open();
        RecyclerView provinces = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> row(provinces, "北京") != null));
        // the search bar is one line, the field then 清空 and 取消 (the page stood as words one under another)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.content, R.id.clear, R.id.cancel);
        row(provinces, "北京").performClick();
        // With an empty cityList the returned city carries the province's own name, 北京.
        assertEquals("北京", result(activity).city.name);
    }

    /** As the home page opens it before any station is known: an InitStation with no city. */
    @Test
    public void aStationWithoutACityStillLetsTheUserChoose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class);
        // An InitStation with no fields set, unlike the null that open() sends.
        intent.putExtra("data", new InitStation());
        CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        RecyclerView provinces = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> row(provinces, "北京") != null));
        row(provinces, "北京").performClick();
        assertEquals("北京", result(activity).city.name);
    }
}
