package com.belrorel.souge.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.shizhefei.view.viewpager.SViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-61: open the medicine mall on the tab its opener names ("index" = tab × 10). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MallActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-61", "我", "key-61");
    }

    @Test
    public void index10OpensTheCouponCentre() {
        server.answer("/pigeonMedicine/getPigeonMedicineCouponList.html", "{\"status\":\"success\",\"value\":[]}");
        MallActivity activity = Robolectric.buildActivity(MallActivity.class, new Intent().putExtra("index", 10)).setup().get();
        assertEquals(1, ((SViewPager) activity.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
        assertEquals("鸽药商城领券中心", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/pigeonMedicine/getPigeonMedicineCouponList.html") != null));
    }

    @Test
    public void withoutAnIndexTheHomeTabLoadsItsCategories() {
        server.answer("/pigeonMedicine/getPigeonMedicineTopCategoryList.html", "{\"status\":\"success\",\"value\":[]}");
        MallActivity activity = Robolectric.buildActivity(MallActivity.class).setup().get();
        assertEquals(0, ((SViewPager) activity.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
        assertEquals("鸽药官方自营商城", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/pigeonMedicine/getPigeonMedicineTopCategoryList.html") != null));
    }
}
