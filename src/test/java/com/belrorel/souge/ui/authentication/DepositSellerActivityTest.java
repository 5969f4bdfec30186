/*
 * Checks the seller deposit screen. Each test opens it through open() and serves the user info,
 * from which the screen takes the seller state and the amount held. An unpaid seller can order a
 * preset amount, which is sent in fen, or type an amount, which is refused above the limit before
 * any request is sent. A paid seller sees the held amount, and the pay button opens an add dialog
 * instead of ordering. The number of recorded order requests shows whether an order was sent.
 */
package com.belrorel.souge.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.authentication.fragment.DepositAddDialogFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * S-26: the seller deposit: an unpaid seller orders a preset amount (yuan sent as fen) and is handed to
 * the cashier (nothing is paid here), a typed amount above 10000 yuan is refused; a paid seller sees
 * the amount held and adds to it through the add dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DepositSellerActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-26", "我", "key-26");
        // The rule text is served in every test because the screen asks for it when it opens.
        server.answer("/wap/personal/sellerCautionMoneyRule.html", "{\"status\":\"success\",\"value\":\"卖家保证金说明\"}");
    }

    /** As SellerCenterActivity opens it: with the seller's paid state under "sellerStatus". */
    private DepositSellerActivity open(boolean paid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositSellerActivity.class);
        intent.putExtra("sellerStatus", paid);
        // The paid flag in the intent is not what decides the shown state: addToAPaidDeposit
        // passes false and still expects the paid view, which comes from the user-info answer.
        return Robolectric.buildActivity(DepositSellerActivity.class, intent).setup().get();
    }

    @Test
    public void payAFirstDeposit() {
        // The seller fields sit at the top level of this answer, not under "value".
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"sellerDegree\":\"SELLER_DEPOSIT_PAY_NO\",\"sellerCautionMoney\":0}");
        server.answer("/personal/auctionBuyer/submitSellerIdentification.html",
                "{\"status\":\"success\",\"value\":{\"foundRecordId\":2601,\"memberDegree\":\"卖家保证金\"}}");
        DepositSellerActivity activity = open(false);
        // Waits only until the user info was requested; the status must already be set when the
        // wait ends.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getUserInfoV2.html") != null));
        assertEquals("未缴纳", ((TextView) activity.findViewById(R.id.status)).getText().toString());

        EditText other = activity.findViewById(R.id.deposit_seller_edit);
        // 20000 yuan is above the 10000 yuan limit, so this tap must send no order; the count
        // check at the end proves it.
        other.setText("20000");
        activity.findViewById(R.id.pay).performClick();
        // refused on the spot: the only order below is the preset's

        RecyclerView presets = activity.findViewById(R.id.deposit_seller_rv);
        // Six preset tiles are awaited before picking one.
        assertTrue(ScreenTestSupport.waitUntil(() -> presets.getChildCount() == 6));
        presets.getChildAt(1).performClick();
        // Choosing a preset clears the typed amount, so the order uses the preset alone.
        assertEquals("", other.getText().toString());
        activity.findViewById(R.id.pay).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        // Exactly one order, the preset's: the earlier typed 20000 was never sent.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/personal/auctionBuyer/submitSellerIdentification.html")).count());
        // The second preset is ordered in fen: 200000 fen is 2000 yuan.
        assertEquals("200000", server.request("/personal/auctionBuyer/submitSellerIdentification.html").fields.get("money"));
        Intent cashier = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuctionAuthenticationCashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The returned foundRecordId becomes the cashier's long "id" extra.
        assertEquals(2601L, cashier.getLongExtra("id", 0));
    }

    @Test
    public void addToAPaidDeposit() {
        // sellerCautionMoney 300000 fen is shown as "3000.00元".
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"sellerDegree\":\"SELLER_DEPOSIT_PAY_YES\",\"sellerCautionMoney\":300000}");
        DepositSellerActivity activity = open(false);
        TextView money = activity.findViewById(R.id.money);
        assertTrue(ScreenTestSupport.waitUntil(() -> "3000.00元".equals(money.getText().toString())));
        assertEquals("已缴纳", ((TextView) activity.findViewById(R.id.status)).getText().toString());
        // This layout is shown only for a paid seller.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout2).getVisibility());
        // the held amount stands inset from the screen's left edge (it touched it)
        int[] moneyAt = new int[2];
        money.getLocationInWindow(moneyAt);
        // A left coordinate above zero means the amount does not start at the window's edge.
        assertTrue(moneyAt[0] > 0);
        // For a paid seller the pay button is relabelled to add to the deposit.
        assertEquals("增加保证金", ((TextView) activity.findViewById(R.id.pay)).getText().toString());

        activity.findViewById(R.id.pay).performClick();
        // The dialog is added by a fragment transaction, so it is executed before the lookup by
        // tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("DepositAddDialogFragment") instanceof DepositAddDialogFragment);
    }

    /** A typed amount too long for an int is refused like any amount above the limit (the screen crashed). */
    @Test
    public void aVeryLongTypedAmountIsRefused() {
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"sellerDegree\":\"SELLER_DEPOSIT_PAY_NO\",\"sellerCautionMoney\":0}");
        DepositSellerActivity activity = open(false);
        TextView status = activity.findViewById(R.id.status);
        // Both the request and the "未缴纳" status are awaited so the typed value is checked by the
        // loaded screen.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getUserInfoV2.html") != null && "未缴纳".equals(status.getText().toString())));
        ((EditText) activity.findViewById(R.id.deposit_seller_edit)).setText("12345678901");
        activity.findViewById(R.id.pay).performClick();
        // request returns null when no request to that path was recorded, so null means no order
        // was sent.
        assertEquals(null, server.request("/personal/auctionBuyer/submitSellerIdentification.html"));
    }
}
