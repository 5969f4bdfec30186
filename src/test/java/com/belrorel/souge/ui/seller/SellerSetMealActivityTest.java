/*
 * Drives the seller package screen under Robolectric against a stubbed server, after setUp logs a
 * user in. The first test answers the member info, package list and order paths, waits for the
 * member name, opens the package dialog, picks the second package and confirms. It then checks
 * that the order request names that package and that the returned record id reaches the cashier
 * activity. The second test answers an empty package list. It checks that tapping the button
 * neither raises an error through RxJava's global handler nor opens the package dialog.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

/** S-47: upgrading my seller package: the package picked is ordered and its order goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerSetMealActivityTest {

    /**
     * Order endpoint: the test reads its recorded form fields, and its answer's foundRecordId ends
     * up in the cashier intent.
     */
    private static final String ORDER = "/personal/sellerMember/createOrUpgradeSellerMember.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-47", "卖家", "key-47");
    }

    @Test
    public void ordersThePickedPackageAndOpensTheCashier() {
        // One benefit list is reused for all four levels V0 to V3 of sellerMemberMsgMap, so the
        // map holds an entry for each level.
        String benefits = "[{\"status\":true,\"message\":\"寄卖10羽\"}]";
        server.answer("/personal/sellerMember/getSellerMemberInfo.html", "{\"status\":\"success\",\"value\":{\"nickName\":\"老张\","
                + "\"memberStatusEnum\":\"MEMBER_IN\",\"memberSellerLevelEnum\":\"MEMBER_SELLER_LEVEL_V1\",\"sellerMemberMsgMap\":{"
                + "\"MEMBER_SELLER_LEVEL_V0\":" + benefits + ",\"MEMBER_SELLER_LEVEL_V1\":" + benefits + ","
                + "\"MEMBER_SELLER_LEVEL_V2\":" + benefits + ",\"MEMBER_SELLER_LEVEL_V3\":" + benefits + "}}}");
        // Two packages, c2 and c3, with upgradeMemberPrice in cents, as the later assertion shows:
        // 150000 for c3 is expected as ￥1500.0.
        server.answer("/personal/sellerMember/getSellerMemberList.html", "{\"status\":\"success\",\"value\":{"
                + "\"upgradeMessageStr\":\"升级按剩余天数折算\",\"memberSellerConfigList\":["
                + "{\"id\":\"c2\",\"memberSellerLevelStr\":\"高级套餐\",\"upgradeMemberPrice\":50000},"
                + "{\"id\":\"c3\",\"memberSellerLevelStr\":\"金牌套餐\",\"upgradeMemberPrice\":150000}]}}");
        server.answer(ORDER, "{\"status\":\"success\",\"value\":{\"foundRecordId\":501,\"mark\":\"套餐已开通\"}}");
        SellerSetMealActivity activity = Robolectric.buildActivity(SellerSetMealActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.setMealName);
        // The member name 老张 arriving in setMealName marks that the info answer has been applied;
        // the label checks after it rely on that.
        assertTrue(ScreenTestSupport.waitUntil(() -> "老张".equals(name.getText().toString())));
        assertEquals("升级套餐", ((TextView) activity.findViewById(R.id.open_set_meal_text)).getText().toString());
        // the upgrade button's word is its own, and the button sits in the bottom bar beside 联系客服 (the page was flat)
        assertEquals("升级套餐", ScreenTestSupport.wordOn(activity.findViewById(R.id.open_set_meal)));
        // open_set_meal_text2 must share a parent with open_set_meal, and that parent must not be
        // the view pager's parent.
        assertTrue(activity.findViewById(R.id.open_set_meal_text2).getParent() == activity.findViewById(R.id.open_set_meal).getParent()
                && activity.findViewById(R.id.open_set_meal).getParent() != activity.findViewById(R.id.setMealViewPager).getParent());

        activity.findViewById(R.id.open_set_meal).performClick();
        // The dialog is recognised by holding dialog_setmeal_rv, so an unrelated latest dialog
        // does not satisfy the wait.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setmeal_rv) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_setmeal_rv);
        // The dialog's list is laid out at a fixed size because RecyclerView creates child rows
        // only on layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child 1 is the second package, c3: 150000 divided by 100 gives 1500.0, shown after the ￥
        // sign.
        assertEquals("￥1500.0", ((TextView) list.getChildAt(1).findViewById(R.id.setmeal_dealog_text2)).getText().toString());
        // the package's card (the view the adapter activates when chosen) holds its name (it was a 1 dp line)
        assertEquals(list.getChildAt(1).findViewById(R.id.item_setmeal_dialog_rl), list.getChildAt(1).findViewById(R.id.setmeal_dealog_text).getParent());
        // Clicking the row selects c3, and the dialog button then places the order; the order
        // request must carry memberSellerConfigId c3, not c2.
        list.getChildAt(1).performClick();
        dialog.findViewById(R.id.dialog_setmeal_button).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(ORDER) != null));
        assertEquals("c3", server.request(ORDER).fields.get("memberSellerConfigId"));
        Intent[] cashier = new Intent[1];
        // The cashier starts only after the order answer, so the started intent is polled for; the
        // holder array carries it out of the lambda.
        assertTrue(ScreenTestSupport.waitUntil(() -> (cashier[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(VIPCashierActivity.class.getName(), cashier[0].getComponent().getClassName());
        // foundRecordId 501 from the order answer arrives as the Long extra data.
        assertEquals(501L, cashier[0].getSerializableExtra("data"));
    }

    @Test
    public void anEmptyPackageListOpensNoDialog() {
        server.answer("/personal/sellerMember/getSellerMemberList.html", "{\"status\":\"success\",\"value\":{\"memberSellerConfigList\":[]}}");
        SellerSetMealActivity activity = Robolectric.buildActivity(SellerSetMealActivity.class).setup().get();
        Throwable[] crash = new Throwable[1];
        // Errors RxJava cannot deliver go to this global handler, which records them in crash. The
        // finally block resets the handler to null so later tests run with the default.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        try {
            activity.findViewById(R.id.open_set_meal).performClick();
            // Waits until the package list was requested and the server reports nothing pending,
            // so the reply has been served before any error is looked for.
            assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/sellerMember/getSellerMemberList.html") != null
                    && server.pending() == 0));
            // The second wait is bounded: the lambda returns true at the latest on its 51st call,
            // when rounds passes 50. That is why a run without errors ends the wait without an
            // assertion on its result.
            int[] rounds = {0};
            ScreenTestSupport.waitUntil(() -> crash[0] != null || ++rounds[0] > 50);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // the answer reached the screen without a crash (get(0) of the empty list threw) and opened no package dialog
        assertNull(crash[0]);
        // Either no dialog appeared at all, or the latest one is not the package dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setmeal_rv) == null);
    }
}
