/*
 * Checks how the notification-open screen routes a JPush message passed as JSON in the
 * "JMessageExtra" extra. The n_extras.businessType value picks the target: "2" opens HomeActivity
 * with index 200, "1" loads the goods named by sourceId and opens their sale detail, "22" opens
 * the buyer's orders, and no message starts nothing. Each test reads the next activity started
 * through the application's shadow.
 */
package com.belrorel.souge.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * L-87: a JPush notification opened: its extras pick the screen; a notification without extras opens nothing.
 * V-09: a push for a fixed-price pigeon (BasePushSplashActivity) loads the goods and opens their detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class JpushOpenClickActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // A signed-in user is set before every case, so each route is followed as it would be for
        // a logged-in account.
        ScreenTestSupport.login("u-15", "我", "key-15");
    }

    private static JpushOpenClickActivity open(String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JpushOpenClickActivity.class);
        // When message is null the extra is left out entirely, which is the case
        // aPushWithoutContentOpensNothing covers.
        if (message != null) {
            intent.putExtra("JMessageExtra", message);
        }
        return Robolectric.buildActivity(JpushOpenClickActivity.class, intent).setup().get();
    }

    @Test
    public void aPigeonHomePushOpensTheShopTab() {
        JpushOpenClickActivity activity = open("{\"msg_id\":\"900\",\"rom_type\":0,\"n_title\":\"上新\",\"n_content\":\"新品到了\","
                + "\"n_extras\":{\"businessType\":\"2\"}}");
        // This route finishes during setup, so the check needs no waiting.
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing index fails the comparison with 200 instead of
        // passing by accident.
        assertEquals(200, started.getIntExtra("index", 0));
    }

    @Test
    public void aPigeonPushLoadsTheGoodsAndOpensTheirDetail() throws Exception {
        // The shared server answers the goods request here and records it for the check on its
        // fields.
        com.belrorel.souge.server.SougeServer server = com.belrorel.souge.server.SougeServer.shared();
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":909,\"title\":\"雨点雄\"}}");
        JpushOpenClickActivity activity = open("{\"msg_id\":\"901\",\"rom_type\":0,"
                + "\"n_extras\":{\"businessType\":\"1\",\"sourceId\":\"909\"}}");

        // This route finishes only after the goods answer arrives, so the test polls instead of
        // asserting at once.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        // The push's sourceId 909 is sent as the goodId field.
        assertEquals("909", server.request("/good/loadGood.html").fields.get("goodId"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SalePigeonDetailActivity.class.getName(), started.getComponent().getClassName());
        // The title 雨点雄 comes from the server's answer, since the push carries only the id.
        assertEquals("雨点雄", ((GoodsRecord) started.getSerializableExtra("data")).title);
    }

    @Test
    public void anAuctionWonPushOpensTheBuyersOrders() {
        JpushOpenClickActivity activity = open("{\"msg_id\":\"902\",\"rom_type\":0,\"n_extras\":{\"businessType\":\"22\"}}");
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaijiaOrderActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPushWithoutContentOpensNothing() {
        open(null);
        // getNextStartedActivity gives null when no activity was started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
