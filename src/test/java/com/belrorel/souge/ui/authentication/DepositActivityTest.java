/*
 * Checks the deposit overview screen for a buyer and a seller. Before each test the cached user is
 * changed to have a paid seller deposit. The test then serves a buyer degree string from the
 * refresh endpoint. The screen sends the login key, turns the full degree into a short status
 * label and stores the full string back on the cached user. It also shows the seller state and
 * passes it on when the seller row is tapped.
 */
package com.belrorel.souge.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-27: the deposit screen shows my buyer level from the server and my seller deposit, and opens the seller deposit. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DepositActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server and login for each test; login must come before the user is read
        // from SGTXTaskManager.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-27", "我", "key-27");
        // Gets the cached user, sets the seller degree and writes it back, so the activity reads a
        // paid seller when it opens.
        User user = SGTXTaskManager.getInstance().getUser();
        user.sellerDegree = "SELLER_DEPOSIT_PAY_YES";
        SGTXTaskManager.getInstance().setUser(user);
    }

    /**
     * Reads a TextView's current text by id; it is called inside waitUntil lambdas, so it is
     * checked again on each poll.
     */
    private static String text(DepositActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aLevelOneBuyerWhoPaidTheSellerDeposit() {
        // The server answers with a full degree string; the screen must show only its level part,
        // "一级认证".
        server.answer("/personal/auctionBuyer/refreshAuctionDegree.html", "{\"status\":\"success\",\"value\":\"拍卖保证金一级认证\"}");
        DepositActivity activity = Robolectric.buildActivity(DepositActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> "一级认证".equals(text(activity, R.id.buyer_status))));
        // The degree refresh is sent with the key given at login.
        assertEquals("key-27", server.request("/personal/auctionBuyer/refreshAuctionDegree.html").fields.get("key"));
        // The response also updates the cached user's memberDegree, not only the label.
        assertEquals("拍卖保证金一级认证", SGTXTaskManager.getInstance().getUser().memberDegree);
        // Comes from the sellerDegree set in setUp, not from any server answer.
        assertEquals("已缴纳", text(activity, R.id.seller_status));

        activity.findViewById(R.id.seller).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DepositSellerActivity.class.getName(), next.getComponent().getClassName());
        // The paid seller state is handed on as the boolean extra "sellerStatus", with false as
        // the fallback if it is missing.
        assertTrue(next.getBooleanExtra("sellerStatus", false));
    }

    @Test
    public void anUnverifiedBuyer() {
        // A degree that names no deposit level must fall back to "未认证".
        server.answer("/personal/auctionBuyer/refreshAuctionDegree.html", "{\"status\":\"success\",\"value\":\"收货资料认证\"}");
        DepositActivity activity = Robolectric.buildActivity(DepositActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> "未认证".equals(text(activity, R.id.buyer_status))));
        // The buyer mark is left un-activated for an unverified buyer.
        assertEquals(false, activity.findViewById(R.id.buyer_img).isActivated());
        // the mark and the state stand in their row
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.buyer_img, R.id.buyer_status);
    }
}
