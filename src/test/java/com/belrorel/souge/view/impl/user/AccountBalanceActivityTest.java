/*
 * Checks the account balance screen against the test server while signed in through
 * UserTestSupport.startSignedIn. Each test sets the getUserInfoV2 reply before building the
 * screen. The screen's load then fills the balance and the two deposit amounts, and decides what
 * the auction button does. The cases are a buyer deposit refunded after a confirm dialog, no
 * deposit opening the deposit screen, and a refused load that leaves both buttons without effect.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** V-80: seeing the balance and deposits, and asking for a deposit refund. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AccountBalanceActivityTest {

    /**
     * Started signed in for each test, so the screen's requests carry UserTestSupport.KEY.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.startSignedIn();
    }

    /**
     * Reads a TextView's current text as a String for comparison.
     */
    private static String text(AccountBalanceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndRefundsTheBuyerDeposit() {
        server.answer("/personal/getUserInfoV2.html",
                "{\"status\":\"success\",\"money\":12345,\"cautionMoney\":50000,\"sellerCautionMoney\":0}");
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        // money 12345 shows as ¥123.45: divided by 100, two decimals, with a ¥ sign.
        assertTrue(UserTestSupport.waitUntil(() -> "¥123.45".equals(text(activity, R.id.money))));
        assertEquals(UserTestSupport.KEY, server.request("/personal/getUserInfoV2.html").fields.get("key"));
        // cautionMoney 50000 becomes 500.00 and sellerCautionMoney 0 becomes 0.00, both without a
        // ¥ sign.
        assertEquals("500.00", text(activity, R.id.caution_money));
        assertEquals("0.00", text(activity, R.id.seller_money));
        // With a buyer deposit the auction button offers the refund, while seller_btn, with no
        // seller deposit, reads 开通拍卖.
        assertEquals("退保证金", text(activity, R.id.auction));
        assertEquals("开通拍卖", text(activity, R.id.seller_btn));
        // each deposit is one row, its amount then its button (caption, 500.00 and 退保证金 stood stacked)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.caution_money, R.id.auction);

        // The refund is requested only after 确定 is tapped in the confirm dialog; the toast and
        // recorded key are checked after that.
        activity.findViewById(R.id.auction).performClick();
        UserTestSupport.tapInDialog("确定");
        assertTrue(UserTestSupport.waitForToast("申请成功，保证金将在7个工作日内退还到您付款账号！"));
        assertEquals(UserTestSupport.KEY,
                server.request("/personal/auctionBuyer/applyDrawBackIdentification.html").fields.get("key"));
    }

    @Test
    public void withoutADepositTheButtonOpensTheDepositScreen() {
        // Both amounts are zero and sellerCautionMoney is absent, so the same auction button now
        // reads 开通拍卖.
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"money\":0,\"cautionMoney\":0}");
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        assertTrue(UserTestSupport.waitUntil(() -> "开通拍卖".equals(text(activity, R.id.auction))));
        activity.findViewById(R.id.auction).performClick();
        // The tap starts DepositBuyerActivity, named by class, and sends no refund request.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belrorel.souge.ui.authentication.DepositBuyerActivity", next.getComponent().getClassName());
        assertNull(server.request("/personal/auctionBuyer/applyDrawBackIdentification.html"));
    }

    /** After a refused account load the deposit buttons do nothing (a tap crashed the screen). */
    @Test
    public void aRefusedAccountLoadLeavesTheDepositButtonsInert() {
        // A fail status gives the screen no account values to show.
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"fail\"}");
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        // Waits until the load was sent, nothing is pending on the server and the latest dialog is
        // closed, so the taps below run after the refused reply was handled.
        assertTrue(UserTestSupport.waitUntil(() -> server.request("/personal/getUserInfoV2.html") != null
                && server.pending() == 0 && !ShadowDialog.getLatestDialog().isShowing()));
        activity.findViewById(R.id.auction).performClick();
        activity.findViewById(R.id.seller_btn).performClick();
        // Neither tap starts another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
