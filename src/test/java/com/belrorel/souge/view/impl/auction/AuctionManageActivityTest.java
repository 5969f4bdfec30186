/*
 * Checks the auction management screen against a stub server. On showing, it sends
 * checkSellerIdentify with the user's key and fetches the default delay, which setUp answers with
 * 5 for both tests. An errorBusiness answer puts its errorTip in a dialog whose ok button starts
 * DepositSellerActivity. A success answer leaves the menu usable, and its create entry opens
 * AuctionCreateSubjectActivity.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.authentication.DepositSellerActivity;
import com.belrorel.souge.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** V-38: auction management checks the seller deposit each time it shows, and caches the auction timing. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionManageActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        // The 5 comes in minutes and is stored as 300000 ms (5 × 60 × 1000) under
        // auction_end_time_interval, as the first test checks.
        server.answer("/personal/auctionTrade/getDefaultDelayMinutes.html", "{\"status\":\"success\",\"value\":5}");
    }

    @Test
    public void aSellerWithoutDepositIsSentToPayIt() {
        server.answer("/personal/auctionBuyer/checkSellerIdentify.html",
                "{\"status\":\"errorBusiness\",\"errorTip\":\"请先缴纳卖家保证金\"}");
        AuctionManageActivity activity = Robolectric.buildActivity(AuctionManageActivity.class).setup().get();

        // Polls until a dialog is showing and its content view holds the server's errorTip word
        // for word.
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                    && "请先缴纳卖家保证金".equals(((TextView) d.findViewById(R.id.content)).getText().toString());
        }));
        // The delay comes in minutes and is kept in milliseconds for the subject forms.
        assertTrue(AuctionTestSupport.waitUntil(() ->
                new SPUtils("sougetianxia").getInt("auction_end_time_interval", 0) == 300000));
        // The identify check goes out with the test key in its form field key.
        assertEquals(AuctionTestSupport.KEY, server.request("/personal/auctionBuyer/checkSellerIdentify.html").fields.get("key"));

        // The intent is read right after the click, so the dialog's ok must start the deposit
        // screen at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DepositSellerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anAcceptedSellerCanStartANewAuction() {
        server.answer("/personal/auctionBuyer/checkSellerIdentify.html", "{\"status\":\"success\"}");
        AuctionManageActivity activity = Robolectric.buildActivity(AuctionManageActivity.class).setup().get();
        // Waits until the identify check has been sent before using the menu; the entry's chevron
        // is its right-hand compound drawable, index 2.
        assertTrue(AuctionTestSupport.waitUntil(() -> server.request("/personal/auctionBuyer/checkSellerIdentify.html") != null));

        // each entry is a menu row with its chevron, not a plain line of text
        assertTrue(((TextView) activity.findViewById(R.id.auction_create)).getCompoundDrawables()[2] != null);
        activity.findViewById(R.id.auction_create).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuctionCreateSubjectActivity.class.getName(), next.getComponent().getClassName());
    }
}
