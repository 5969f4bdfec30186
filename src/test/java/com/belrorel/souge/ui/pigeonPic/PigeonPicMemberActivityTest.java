/*
 * Covers the membership screen, opened with an empty order log as its "data" extra. setUp logs in
 * and stages one default plan and a ticket count of zero. The open helper waits for the plan list
 * to be bound. One test buys with the default plan and follows the order to the cashier. The other
 * unselects the plan and checks that no order is sent.
 */
package com.belrorel.souge.ui.pigeonPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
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
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** P-29: open the design membership from the old flow; the order goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonPicMemberActivityTest {

    /**
     * Test server that the answers below are staged on and whose request log the tests read.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The login supplies the user and key that the membership requests are sent with.
        ScreenTestSupport.login("u-29", "老孙", "key-29");
        // A single plan with id 7 and defaultConfig true, so it starts chosen without any tap;
        // money and originalMoney give a price and a crossed-out price.
        server.answer("/ps/query/psMemberConfig.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":7,\"psMember\":\"月度\",\"psNum\":10,\"money\":3000,\"originalMoney\":6000,\"defaultConfig\":true}]}");
        // Zero remaining tickets makes the screen show the not-bought state checked in the first
        // test.
        server.answer("/ps/person.html", "{\"status\":\"success\",\"value\":{\"residueTicket\":0}}");
    }

    /**
     * Builds the activity through setup() and returns it only once row 0 of the plan list exists,
     * so each test can click or read the row directly.
     */
    private PigeonPicMemberActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PigeonPicMemberActivity.class);
        // An empty order log is enough here; the screen reads plans and tickets from the server,
        // not from this object.
        intent.putExtra("data", new BeautyPigeonUserPsLog());
        PigeonPicMemberActivity activity = Robolectric.buildActivity(PigeonPicMemberActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Polled because the adapter is set only after the plan list arrives.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter() != null
                && recycler.findViewHolderForAdapterPosition(0) != null));
        return activity;
    }

    @Test
    public void aNonMemberSeesThePlanAndBuysIt() {
        // The order id 555 in this answer is what the cashier intent must carry.
        server.answer("/ps/opened/psMember.html", "{\"status\":\"success\",\"value\":{\"id\":555}}");
        PigeonPicMemberActivity activity = open();
        assertEquals("未购买", ((TextView) activity.findViewById(R.id.status)).getText().toString());
        assertEquals("去购买>>", ((TextView) activity.findViewById(R.id.expire)).getText().toString());
        // 返回 shows its word (it was a bare red square)
        assertEquals("返回", ScreenTestSupport.wordOn(activity.findViewById(R.id.back)));
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals("月度", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());

        // The button is pressed without tapping a row, which relies on the default plan being
        // chosen already.
        activity.findViewById(R.id.btn).performClick();
        // The order request finishes off the calling thread, so the test polls for the next intent
        // before it checks anything.
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The chosen plan's id, 7, is sent as a form field, so it is compared as the string "7".
        assertEquals("7", server.request("/ps/opened/psMember.html").fields.get("psMemberConfigId"));
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The default of 0 makes a missing id extra fail instead of passing by chance.
        assertEquals(555L, cashier.getLongExtra("id", 0));
    }

    @Test
    public void withThePlanUnchosenNothingIsOrdered() {
        PigeonPicMemberActivity activity = open();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Tapping the plan that starts chosen toggles it off; the button is then pressed with no
        // plan chosen.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请选择套餐类型", ShadowToast.getTextOfLatestToast());
        // request returns null when the path was never asked for, which shows that no order was
        // sent.
        assertNull(server.request("/ps/opened/psMember.html"));
    }
}
