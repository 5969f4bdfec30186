/*
 * Checks a loft-auction deposit screen opened with a LoftAuctionLoft under "data". The first test
 * serves the balances, the preset top-up amounts, an order answer and a refund answer. It then
 * checks the shown balances, orders the second preset and applies for a refund through a confirm
 * dialog. The second test types an amount whose value in fen does not fit in an int and checks the
 * money field that is sent. Every request is tied to the loft by its id in liveId, and the cashier
 * is started with the order id from the server.
 */
package com.belrorel.souge.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.server.SougeServer;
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
 * S-23: a loft-auction deposit: what is left of it (fen shown as yuan), a top-up of a chosen amount
 * ordered and handed to the cashier (nothing is paid here), and a refund applied for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DepositLoftAuctionActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server and login for each test; the loft screen's requests are matched by
        // path against this instance.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-23", "我", "key-23");
    }

    @Test
    public void topUpAndRefund() {
        // All money is in fen: 500000 less 100000 used is 400000, shown as 4000.00; leftBidMoney
        // 1600000 is 16000.00; the two presets 50000 and 100000 become two tiles.
        server.answer("/personal/auctionBuyer/getGongPengCautionMoneyInfo.html", "{\"status\":\"success\",\"value\":{"
                + "\"gongPengCautionMoney\":500000,\"usedGongPengCautionMoney\":100000,\"allBidMoney\":2000000,"
                + "\"leftBidMoney\":1600000,\"moneyList\":[50000,100000]}}");
        // The order id comes back as a string ("7001") but is handed to the cashier as a long.
        server.answer("/personal/auctionBuyer/submitCautionMoney.html", "{\"status\":\"success\",\"value\":{\"id\":\"7001\",\"charge_type\":\"公棚保证金\"}}");
        // The refund only needs a bare success answer.
        server.answer("/personal/auctionBuyer/applyBackCautionMoney.html", SougeServer.SUCCESS);
        // as LoftAuctionSubjectActivity's deposit button opens it: the loft under "data"
        LoftAuctionLoft loft = new LoftAuctionLoft();
        // Id 24 is what the info, order and refund requests must all carry as liveId "24".
        loft.id = 24;
        loft.title = "老李公棚";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositLoftAuctionActivity.class);
        intent.putExtra("data", loft);
        // setup() opens the screen, which requests the balance info at once.
        DepositLoftAuctionActivity activity = Robolectric.buildActivity(DepositLoftAuctionActivity.class, intent).setup().get();
        TextView left = activity.findViewById(R.id.tv_total_money);
        // 4000.00 matches the total of 500000 fen minus the 100000 fen used, so this waits until
        // the info answer has been applied.
        assertTrue(ScreenTestSupport.waitUntil(() -> "4000.00".equals(left.getText().toString())));
        assertEquals("24", server.request("/personal/auctionBuyer/getGongPengCautionMoneyInfo.html").fields.get("liveId"));
        // usedGongPengCautionMoney 100000 fen is shown as 1000.00 after its caption.
        assertEquals("已使用金额：1000.00", ((TextView) activity.findViewById(R.id.tv_uesd_money)).getText().toString());
        // leftBidMoney 1600000 fen is shown as 16000.00.
        assertEquals("16000.00", ((TextView) activity.findViewById(R.id.tv_have_can_pay_money)).getText().toString());
        // the two bid allowances carry their captions (they stood bare side by side)
        assertEquals("剩余可出价（元）", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.tv_have_can_pay_money).getParent()).getChildAt(0)).getText().toString());
        // The top bar shows the title of the loft passed in the intent.
        assertEquals("老李公棚", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());

        RecyclerView amounts = activity.findViewById(R.id.recy_money);
        // One tile per moneyList entry; the second tile is 100000 fen, shown as "1000元".
        assertTrue(ScreenTestSupport.waitUntil(() -> amounts.getChildCount() == 2));
        assertEquals("1000元", ((TextView) amounts.getChildAt(1).findViewById(R.id.content)).getText().toString());
        // an amount stands inside the tile the adapter marks chosen (the mark was a 1 dp line beside it, the chosen
        // amount white on white)
        assertTrue(amounts.getChildAt(1).findViewById(R.id.content).getParent() == amounts.getChildAt(1).findViewById(R.id.container));
        // Choosing the second preset makes 100000 fen the amount to order.
        amounts.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_pay_now).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        SougeServer.Recorded order = server.request("/personal/auctionBuyer/submitCautionMoney.html");
        // The chosen preset is sent in fen exactly as served.
        assertEquals("100000", order.fields.get("money"));
        assertEquals("24", order.fields.get("liveId"));
        // Only checks that checkCode is present and non-empty; its value is not fixed here.
        assertFalse(order.fields.get("checkCode").isEmpty());
        Intent cashier = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuctionAuthenticationCashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(7001L, cashier.getLongExtra("id", 0));

        // Refund asks for confirmation first; the newest dialog is the confirm dialog.
        activity.findViewById(R.id.refund).performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        // the red "确定" of this dialog is its cancel view
        confirm.findViewById(R.id.cancel).performClick();
        // The exact success text, matched in full.
        String done = "申请退款成功，公棚保证金将在7个工作日内原路退回您的支付账户，请注意查收";
        // The newest dialog may still be the confirm dialog, which has no content view, so null is
        // handled until the success dialog replaces it.
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            TextView content = ScreenTestSupport.latestDialog().findViewById(R.id.content);
            return content != null && done.equals(content.getText().toString());
        }));
        // The refund request is checked after the success text, so it has surely been recorded by
        // then.
        assertEquals("24", server.request("/personal/auctionBuyer/applyBackCautionMoney.html").fields.get("liveId"));
    }

    /** A typed amount above what an int holds in fen is ordered as typed (it overflowed to a negative amount). */
    @Test
    public void aLargeTypedAmountIsOrderedAsTyped() {
        // All balances are zero and there is one preset, so only the typed amount matters here.
        server.answer("/personal/auctionBuyer/getGongPengCautionMoneyInfo.html", "{\"status\":\"success\",\"value\":{"
                + "\"gongPengCautionMoney\":0,\"usedGongPengCautionMoney\":0,\"allBidMoney\":0,\"leftBidMoney\":0,\"moneyList\":[50000]}}");
        server.answer("/personal/auctionBuyer/submitCautionMoney.html", "{\"status\":\"success\",\"value\":{\"id\":\"7002\",\"charge_type\":\"公棚保证金\"}}");
        LoftAuctionLoft loft = new LoftAuctionLoft();
        loft.id = 24;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositLoftAuctionActivity.class);
        intent.putExtra("data", loft);
        // Same loft id as the first test, but no title is set.
        DepositLoftAuctionActivity activity = Robolectric.buildActivity(DepositLoftAuctionActivity.class, intent).setup().get();
        RecyclerView amounts = activity.findViewById(R.id.recy_money);
        // One preset tile is awaited so the screen has finished loading before typing.
        assertTrue(ScreenTestSupport.waitUntil(() -> amounts.getChildCount() == 1));
        android.widget.EditText other = activity.findViewById(R.id.edit_input_money);
        // The field is clicked before typing, as a user would focus it.
        other.performClick();
        // 30000000 yuan is 3000000000 fen, above Integer.MAX_VALUE (2147483647).
        other.setText("30000000");
        activity.findViewById(R.id.tv_pay_now).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        // The sent value must be the full product, digit for digit.
        assertEquals("3000000000", server.request("/personal/auctionBuyer/submitCautionMoney.html").fields.get("money"));
    }
}
