/*
 * Checks the race-membership screen against a scripted local server started by ScreenTestSupport.
 * Setup signs a user in, then registers canned answers for the user-info, server-time, plan-config
 * and order endpoints before any test builds the activity, because the screen fetches these while
 * it starts. The first test reads the default plan into the header and confirms both plans render
 * as cards. It then presses the button and follows the order id into the cashier intent. The
 * second test replaces the user-info answer before building the activity, so the screen sees a
 * membership that is still running.
 */
package com.belrorel.souge.ui.gameLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-18: race membership for a user who has none: the default plan is offered and ordering it goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLiveMemberActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-8", "鸽友丙", "key-8");
        // appointMember false is what makes the screen offer plans; the second test replaces this
        // answer with a running membership.
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"appointMember\":false}");
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
        // Two plans are offered; only the second (id 32, two years, money 16800) has defaultConfig
        // true, so it is the one the header shows and the one that gets ordered.
        server.answer("/appoint/query/memberConfig.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":31,\"year\":1,\"money\":9900,\"originalMoney\":19900,\"defaultConfig\":false},"
                + "{\"id\":32,\"year\":2,\"money\":16800,\"originalMoney\":39800,\"defaultConfig\":true}]}");
        // The order answer's id 555 is the value expected later as the cashier intent's long extra
        // "id".
        server.answer("/appoint/order.html", "{\"status\":\"success\",\"value\":{\"id\":555}}");
    }

    private static String text(GameLiveMemberActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void offersTheDefaultPlanAndOrdersIt() {
        GameLiveMemberActivity activity = Robolectric.buildActivity(GameLiveMemberActivity.class).setup().get();
        // Waits for the asynchronous load: the default plan's money 16800 appears as "168", so the
        // amount is divided by 100.
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.money).equals("168")));
        assertEquals("未开通>", text(activity, R.id.status));
        assertEquals("立即开通", text(activity, R.id.btn));
        // The default plan's year value 2 is rendered as "2/年".
        assertEquals("2/年", text(activity, R.id.year));
        // The name comes from the login in setUp, not from the user-info answer, which carries no
        // name.
        assertEquals("鸽友丙", text(activity, R.id.name));
        // the plans stand side by side in their sideways list
        RecyclerView plans = activity.findViewById(R.id.recycler);
        // There are two children once both config entries are bound.
        assertTrue(ScreenTestSupport.waitUntil(() -> plans.getChildCount() == 2));
        // a plan is a card: the plan's frame is `item` itself, which the code selects (a bare word stood apart)
        android.view.View plan = plans.getChildAt(0);
        assertTrue(plan.findViewById(R.id.item).findViewById(R.id.money) != null
                && plan.findViewById(R.id.item).getBackground() != null);

        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/appoint/order.html") != null));
        // configId carries the default plan's id 32 as a form field.
        assertEquals("32", server.request("/appoint/order.html").fields.get("configId"));
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the started intent out. getNextStartedActivity removes what it returns, so the
        // intent is kept here rather than fetched a second time.
        Intent[] started = new Intent[1];
        assertTrue(ScreenTestSupport.waitUntil(() ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(CashierActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(555L, started[0].getLongExtra("id", 0));
        assertEquals(GoodType.gameLive, started[0].getSerializableExtra("name"));
    }

    /** A member whose membership runs sees its end date: no plans and no buy button are offered. */
    @Test
    public void aRunningMembershipOffersNoPlans() {
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"appointMember\":true,\"appointMemberEndDate\":"
                + (System.currentTimeMillis() + 86400_000L * 30) + "}");
        GameLiveMemberActivity activity = Robolectric.buildActivity(GameLiveMemberActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.status).endsWith("到期>")));
        // isShown is false when the view or any of its ancestors is not visible, so this holds
        // whichever of them the screen hides.
        assertFalse(activity.findViewById(R.id.btn).isShown());
        assertFalse(activity.findViewById(R.id.recycler).isShown());
    }
}
