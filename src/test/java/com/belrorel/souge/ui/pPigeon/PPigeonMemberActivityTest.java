/*
 * Robolectric tests for the design-membership screen. Setup logs in and answers two plans: 季度, and
 * 年度, which is marked defaultConfig. It also answers a person reply with residueTicket 0. open()
 * builds the activity and waits until the bottom price shows the default plan and both plan rows
 * are laid out. One test checks what a non-member sees. The other checks that no order is sent
 * until the agreement dialog is accepted, and that the order then leads to the cashier.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** P-23: design membership; buying needs the service agreement, then goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PPigeonMemberActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-23", "老李", "key-23");
        server.answer("/ps/query/psMemberConfig.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":5,\"name\":\"季度\",\"psNum\":30,\"money\":9900,\"originalMoney\":19900},"
                + "{\"id\":6,\"name\":\"年度\",\"psNum\":150,\"money\":29900,\"originalMoney\":59900,\"defaultConfig\":true}]}");
        server.answer("/ps/person.html", "{\"status\":\"success\",\"value\":{\"residueTicket\":0}}");
    }

    /**
     * Both tests rely on open() having waited for the person request and both rows, so that clicks
     * land on a filled screen.
     */
    private PPigeonMemberActivity open() {
        PPigeonMemberActivity activity = Robolectric.buildActivity(PPigeonMemberActivity.class).setup().get();
        // the screen's price, on the bar with 确定 (the plans' rows use the same id)
        TextView money = ((View) activity.findViewById(R.id.btn).getParent()).findViewById(R.id.money);
        // The default plan's money of 29900, divided by 100, gives "299".
        assertTrue(ScreenTestSupport.waitUntil(() -> "299".equals(money.getText().toString())
                && server.request("/ps/person.html") != null));
        // both plans side by side
        assertTrue(ScreenTestSupport.waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.recycler)).getChildCount() == 2));
        return activity;
    }

    @Test
    public void theDefaultPlanIsChosenAndTheUserIsNotAMember() {
        PPigeonMemberActivity activity = open();
        assertEquals("老李", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        View bar = (View) activity.findViewById(R.id.btn).getParent();
        // The default plan's psNum of 150 fills the count.
        assertEquals("/150张图券", ((TextView) bar.findViewById(R.id.count)).getText().toString());
        // the price reads ¥299/150张图券 on one line beside 确定, which is a button (they stood as bare lines)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(bar, R.id.money, R.id.count, R.id.btn);
        assertTrue(activity.findViewById(R.id.btn).getBackground() != null);
        // a plan's price reads after its ¥, and the chosen plan (the default, 年度) stands in its own frame
        // (the price was bare and no card showed which plan was chosen)
        ViewGroup plans = activity.findViewById(R.id.recycler);
        // Rows follow the reply's order, so the default 年度 plan is the second child.
        View chosen = plans.getChildAt(1), other = plans.getChildAt(0);
        View price = chosen.findViewById(R.id.money);
        assertEquals("¥", ((TextView) ((ViewGroup) price.getParent()).getChildAt(((ViewGroup) price.getParent()).indexOfChild(price) - 1)).getText().toString());
        // The chosen and the other row must differ in selection state and in the drawable their
        // backgrounds currently show.
        assertTrue(chosen.isSelected() && !other.isSelected() && chosen.getBackground() != null
                && chosen.getBackground().getCurrent().getConstantState() != other.getBackground().getCurrent().getConstantState());
        // With residueTicket 0 in the person reply, the status reads 未开通>.
        assertTrue(ScreenTestSupport.waitUntil(() ->
                "未开通>".equals(((TextView) activity.findViewById(R.id.status)).getText().toString())));
        assertEquals("key-23", server.request("/ps/person.html").fields.get("key"));
        // 返回 shows its word (it was a bare red square)
        assertEquals("返回", ScreenTestSupport.wordOn(activity.findViewById(R.id.back)));
    }

    @Test
    public void withoutTheAgreementNothingIsOrderedUntilItIsAccepted() {
        server.answer("/ps/opened/psMember.html", "{\"status\":\"success\",\"value\":{\"id\":777}}");
        PPigeonMemberActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.check_btn)).setChecked(false);
        activity.findViewById(R.id.btn).performClick();
        // No order request may reach the server before the agreement is accepted.
        assertNull(server.request("/ps/opened/psMember.html"));

        Dialog protect = ScreenTestSupport.latestDialog();
        // Accepting sends the order and then starts the cashier, so the test waits for a started
        // activity before it reads the request.
        protect.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The order names plan 6, the default, since no other plan was tapped.
        assertEquals("6", server.request("/ps/opened/psMember.html").fields.get("psMemberConfigId"));
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // Accepting in the dialog also ticks the checkbox.
        assertTrue(((CheckBox) activity.findViewById(R.id.check_btn)).isChecked());
    }
}
