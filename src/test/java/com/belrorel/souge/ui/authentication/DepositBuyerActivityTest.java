/*
 * Checks the buyer deposit screen. In the first test the screen shows the buyer's certification
 * state and the paid loft deposit. Tapping level one sends an application with the level and the
 * key, and the returned record id and degree are passed to the cashier activity. In the second
 * test the top-bar action opens a dialog fragment. That dialog fetches a rule text and spreads its
 * parts over two TextViews. Both tests serve the money refresh because the screen requests it when
 * it opens.
 */
package com.belrorel.souge.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * S-25: the buyer deposit: an uncertified buyer applies for level one and is handed to the cashier
 * (nothing is paid here); the explanation splits the server's text at its two markers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DepositBuyerActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server and login for each test, so request lookups see only this test's
        // traffic.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-25", "我", "key-25");
    }

    @Test
    public void applyForLevelOne() {
        // gongPengCautionMoney is in fen: 50000 fen is 500 yuan, shown in the paid-deposit line.
        server.answer("/personal/auctionBuyer/refreshAuctionBuyerMoney.html",
                "{\"status\":\"success\",\"value\":{\"memberDegree\":\"未认证\",\"gongPengCautionMoney\":\"50000\"}}");
        // The returned foundRecordId (88) and memberDegree are what the cashier intent must carry.
        server.answer("/personal/auctionBuyer/submitIdentification.html",
                "{\"status\":\"success\",\"value\":{\"foundRecordId\":88,\"memberDegree\":\"拍卖保证金一级认证\"}}");
        DepositBuyerActivity activity = Robolectric.buildActivity(DepositBuyerActivity.class).setup().get();
        TextView one = activity.findViewById(R.id.deposit_one_status);
        // An unverified level-one row offers certification; waiting on it means the money refresh
        // was handled.
        assertTrue(ScreenTestSupport.waitUntil(() -> "去认证".equals(one.getText().toString())));
        assertEquals("已缴纳500元保证金", ((TextView) activity.findViewById(R.id.tv_already_paid_auction)).getText().toString());
        // each level's state stands in its row (the row that takes the tap), the paid loft deposit in its own
        View levelRow = activity.findViewById(R.id.deposit_one), paidRow = activity.findViewById(R.id.deposit_auction);
        // The level state is a direct child of the tappable row, while the paid text sits two
        // levels under its row.
        assertTrue(one.getParent() == levelRow && activity.findViewById(R.id.tv_already_paid_auction).getParent().getParent() == paidRow);

        activity.findViewById(R.id.deposit_one).performClick();
        // The application is sent first and the cashier starts only after its answer, so the start
        // is awaited before the request is read.
        assertTrue(ScreenTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        SougeServer.Recorded apply = server.request("/personal/auctionBuyer/submitIdentification.html");
        // The level field is sent as the string "1" for the first level.
        assertEquals("1", apply.fields.get("level"));
        assertEquals("key-25", apply.fields.get("key"));
        Intent cashier = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuctionAuthenticationCashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The record id is read as a long extra; 0 would mean it was missing.
        assertEquals(88L, cashier.getLongExtra("id", 0));
        assertEquals("拍卖保证金一级认证", cashier.getStringExtra("name"));
    }

    @Test
    public void explanationIsSplitAtItsMarkers() {
        // A zero loft deposit is served here because this test only checks the explanation.
        server.answer("/personal/auctionBuyer/refreshAuctionBuyerMoney.html",
                "{\"status\":\"success\",\"value\":{\"memberDegree\":\"未认证\",\"gongPengCautionMoney\":\"0\"}}");
        // The rule text has two "$" markers; in this case the part between them ends up as
        // "一级500元" and the part after the second as "按1:4出价".
        server.answer("/wap/personal/cautionMoneyRuleV2.html",
                "{\"status\":\"success\",\"value\":\"$保证金认证一级500元$公棚拍卖保证金按1:4出价\"}");
        DepositBuyerActivity activity = Robolectric.buildActivity(DepositBuyerActivity.class).setup().get();
        // The top-bar done action opens the explanation dialog fragment.
        activity.findViewById(R.id.layout_topbar_done).performClick();
        // Fragment transactions are asynchronous; without this, findFragmentByTag would return
        // null.
        activity.getSupportFragmentManager().executePendingTransactions();
        DepositBuyerExplainFragment explain = (DepositBuyerExplainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DepositBuyerExplainFragment");
        TextView auction = explain.getDialog().findViewById(R.id.content_auction);
        // The rule text is fetched after the dialog opens, so its content is awaited and not read
        // at once.
        assertTrue(ScreenTestSupport.waitUntil(() -> "按1:4出价".equals(auction.getText().toString())));
        assertEquals("一级500元", ((TextView) explain.getDialog().findViewById(R.id.content)).getText().toString());
        // The dialog title is fixed, not taken from the server text.
        assertEquals("保证金认证说明", ((TextView) explain.getDialog().findViewById(R.id.title)).getText().toString());
    }
}
