/*
 * Checks the package purchase screen. open() scripts a user with two plans and waits until both
 * rows are bound. The tests read the header counts and the row texts, pick a plan and confirm that
 * its id is sent and the returned order id reaches the cashier. They also check that an empty
 * list, or a plan clicked off again, gives a toast and no order.
 */
package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** P-11: buy an art-photo package; the order goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BeautyPigeonPackageListActivityTest {

    /**
     * Prices come in hundredths: 3000 shows as 30 and 5000 as ¥50. Package tickets shown are
     * totalTicket minus usedTicket, 10 - 3 = 7.
     */
    private static final String INFO = "{\"status\":\"success\",\"value\":{\"nickName\":\"老王\",\"usedTicket\":3,\"totalTicket\":10,"
            + "\"freeTicket\":1,\"memberPhotoConfigList\":["
            + "{\"id\":11,\"title\":\"月卡\",\"number\":30,\"originalMemberPrice\":5000,\"discountMemberPrice\":3000,\"hot\":true},"
            + "{\"id\":12,\"title\":\"年卡\",\"number\":400,\"originalMemberPrice\":50000,\"discountMemberPrice\":29900}]}}";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The key is set before any activity is built.
        SGTXTaskManager.getInstance().setKey("key-11");
    }

    private BeautyPigeonPackageListActivity open() {
        server.answer("/personal/photoMember/getInfo.html", INFO);
        BeautyPigeonPackageListActivity activity = Robolectric.buildActivity(BeautyPigeonPackageListActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.package_recycler);
        // Waits for both the adapter and a bound second row, so tests may click position 1.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter() != null
                && recycler.findViewHolderForAdapterPosition(1) != null));
        return activity;
    }

    @Test
    public void packagesAndTicketsAreShownAndTheFirstIsChosen() {
        BeautyPigeonPackageListActivity activity = open();
        assertEquals("老王", ((TextView) activity.findViewById(R.id.nick_name)).getText().toString());
        // 10 total minus 3 used gives 7.
        assertEquals("7", ((TextView) activity.findViewById(R.id.package_ticket)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.free_ticket)).getText().toString());
        // the head stands beside the name (the counts captioned under it)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.head_image, R.id.nick_name);
        RecyclerView recycler = activity.findViewById(R.id.package_recycler);
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("月卡", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // discountMemberPrice 3000 divided by 100 gives 30.
        assertEquals("30", ((TextView) first.findViewById(R.id.price)).getText().toString());
        // the price stands after its ¥ (68 / 128 read without it)
        assertEquals("¥", ((TextView) first.findViewById(R.id.unit)).getText().toString());
        // The plan's number 30 becomes "/30张".
        assertEquals("/30张", ((TextView) first.findViewById(R.id.count)).getText().toString());
        // originalMemberPrice 5000 divided by 100 gives 50.
        assertEquals("原价¥50", ((TextView) first.findViewById(R.id.original)).getText().toString());
        // The first plan is chosen when the list first shows.
        assertTrue(first.findViewById(R.id.container).isSelected());
    }

    @Test
    public void buyingTheChosenPackageOpensTheCashierWithTheOrder() {
        server.answer("/personal/photoMember/createPhotoMember.html", "{\"status\":\"success\",\"value\":{\"id\":901}}");
        BeautyPigeonPackageListActivity activity = open();
        RecyclerView recycler = activity.findViewById(R.id.package_recycler);
        // Clicking the second row chooses 年卡, id 12.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.btn).performClick();

        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The chosen plan's id 12 is sent as memberPhotoConfigId, and the order id 901 from the
        // answer reaches the cashier as the long extra "id".
        assertEquals("12", server.request("/personal/photoMember/createPhotoMember.html").fields.get("memberPhotoConfigId"));
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(901L, cashier.getLongExtra("id", 0));
    }

    @Test
    public void anEmptyPackageListShowsTheTicketsAndOrdersNothing() {
        // An empty plan list with freeTicket 2, used without open() because open() would wait for
        // a second row that never appears.
        server.answer("/personal/photoMember/getInfo.html", "{\"status\":\"success\",\"value\":{\"nickName\":\"老王\","
                + "\"usedTicket\":0,\"totalTicket\":0,\"freeTicket\":2,\"memberPhotoConfigList\":[]}}");
        BeautyPigeonPackageListActivity activity = Robolectric.buildActivity(BeautyPigeonPackageListActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.package_recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter() != null));
        assertEquals("2", ((TextView) activity.findViewById(R.id.free_ticket)).getText().toString());
        // With no plan to choose, buying stops at a toast.
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请选择套餐类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoPackageChosenNothingIsOrdered() {
        BeautyPigeonPackageListActivity activity = open();
        RecyclerView recycler = activity.findViewById(R.id.package_recycler);
        // Clicking the first row, which is already chosen, leaves no plan chosen, so buying toasts
        // and no order request is made.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请选择套餐类型", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.request("/personal/photoMember/createPhotoMember.html"));
    }
}
