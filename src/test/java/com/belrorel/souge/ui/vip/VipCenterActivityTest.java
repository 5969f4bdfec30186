/*
 * Tests the membership centre against a non-member status, two plans (ids 41 and 42) and an order
 * answer with id 777, all scripted after signing in as u-9. openWithPlans waits until both plan
 * cards are bound and the status reads 非会员, so each test starts from the loaded screen with the
 * first plan chosen. One test follows the purchase: the order request, the VIP cashier started for
 * a result with the order id, then the success dialog after RESULT_OK. The other deselects the
 * plan and expects a toast and no order.
 */
package com.belrorel.souge.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.VIPCashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** L-62: the results-query membership: a non-member buys the first plan through the VIP cashier; no plan, no order. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VipCenterActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-9", "我", "key-9");
        server.answer("/personal/search/getUserMemberInfo.html", "{\"status\":\"success\",\"value\":{\"memberStatusEnum\":\"MEMBER_NOT\"}}");
        server.answer("/personal/search/getMemberConfigList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":41,\"memberPackageTitle\":\"一年\",\"discountMemberPrice\":98,\"originalMemberPrice\":198,\"memberYears\":1},"
                + "{\"id\":42,\"memberPackageTitle\":\"两年\",\"discountMemberPrice\":168,\"originalMemberPrice\":396,\"memberYears\":2}]}");
        // The order id 777 is what the cashier intent is expected to carry as a long.
        server.answer("/personal/search/createMember.html", "{\"status\":\"success\",\"value\":{\"id\":777}}");
    }

    private VipCenterActivity openWithPlans() {
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.list_view);
        // Checking the adapter before the child count avoids reading an unbound list; the status
        // text shows the member info answer has been applied too.
        assertTrue(ScreenTestSupport.waitUntil(() -> plans.getAdapter() != null && plans.getChildCount() == 2
                && "非会员".contentEquals(((TextView) activity.findViewById(R.id.status)).getText())));
        return activity;
    }

    @Test
    public void aNonMemberBuysTheFirstPlanThroughTheVipCashier() {
        VipCenterActivity activity = openWithPlans();
        // 立即开通 reads as a button (it stood as a plain word under an empty band)
        assertNotNull(activity.findViewById(R.id.btn).getBackground());
        // a plan's card centres its words: the price stands in the middle of the card (it sat at the left edge)
        android.view.View card = ((RecyclerView) activity.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.container);
        android.view.View price = card.findViewById(R.id.money);
        // The price's centre is its left plus half its width and must lie within 2 px of the
        // card's half width; for example, a 100 px price at left 150 in a 400 px card centres at
        // 200 and passes.
        assertTrue(price.getLeft() > 0 && Math.abs(price.getLeft() + price.getWidth() / 2 - card.getWidth() / 2) <= 2);
        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/search/createMember.html") != null));
        SougeServer.Recorded order = server.request("/personal/search/createMember.html");
        // memberConfigId 41 is the first plan's id, the one chosen by default.
        assertEquals("41", order.fields.get("memberConfigId"));
        // keyFrom is sent but empty.
        assertEquals("", order.fields.get("keyFrom"));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(ScreenTestSupport.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        // The cashier is started for a result, so it is read from the for-result queue, not from
        // getNextStartedActivity.
        Intent cashier = shadow.getNextStartedActivityForResult().intent;
        assertEquals(VIPCashierActivity.class.getName(), cashier.getComponent().getClassName());
        // getSerializableExtra returns the boxed id, compared here with the long 777.
        assertEquals(777L, cashier.getSerializableExtra("data"));

        // the cashier reports the payment: the success dialog's words stand on its own white (not over the screen)
        shadow.receiveResult(cashier, Activity.RESULT_OK, null);
        // The title names a one-year term, matching memberYears 1 of plan 41.
        Dialog done = ScreenTestSupport.latestDialog();
        assertEquals("恭喜您成功开通1年会员服务", ((TextView) done.findViewById(R.id.title)).getText().toString());
        // A background on the title's parent is the white the dialog's words stand on.
        assertNotNull(((View) done.findViewById(R.id.title).getParent()).getBackground());
    }

    @Test
    public void tappingTheChosenPlanAgainLeavesNoPlanAndNoOrder() {
        VipCenterActivity activity = openWithPlans();
        RecyclerView plans = activity.findViewById(R.id.list_view);
        // the chosen plan shows as chosen: its card has room and is activated
        View card = plans.getChildAt(0).findViewById(R.id.container);
        // The default choice shows as an activated card with a nonzero height.
        assertTrue(card.isActivated() && card.getHeight() > 0);
        plans.getChildAt(0).performClick();
        // The result is ignored; the assertFalse below decides, once the wait has given the
        // deselection time to apply.
        ScreenTestSupport.waitUntil(() -> !plans.getChildAt(0).findViewById(R.id.container).isActivated());
        assertFalse(plans.getChildAt(0).findViewById(R.id.container).isActivated());
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请选择充值类型", ShadowToast.getTextOfLatestToast());
        // With no plan chosen, the order endpoint is never reached.
        assertNull(server.request("/personal/search/createMember.html"));
    }
}
