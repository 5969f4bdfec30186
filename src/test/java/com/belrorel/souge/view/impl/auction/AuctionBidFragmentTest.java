/*
 * Robolectric tests of the bid sheet opened from AuctionBuyerPigeonDetailActivity. setUp answers
 * the pigeon detail with JSON from AuctionBuyerPigeonDetailActivityTest, answers the seller calls,
 * opens the screen, taps the bid button and keeps the dialog of the fragment tagged
 * "fragment_write_weibo". Prices travel in cents: 60000 shows as 600, and a bid of 620 goes out as
 * auctionPrice 62000. The tests cover confirming and sending a bid, a price with cents, a bid that
 * is too low, the deposit redirect on status toIdentify, and the sheet's captions.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * V-34: bidding on an auctioned pigeon from its detail screen; without a deposit the buyer is sent to pay it. The sheet's
 * amounts stand beside their captions and 关闭 lies over its control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionBidFragmentTest {

    private SougeServer server;
    private AuctionBuyerPigeonDetailActivity activity;
    private Dialog bidDialog;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        server.answer("/auction/getAuctionPigeonDetail.html", AuctionBuyerPigeonDetailActivityTest.detailJson());
        AuctionTestSupport.answerSeller(server);
        activity = AuctionBuyerPigeonDetailActivityTest.open();
        TextView title = activity.findViewById(R.id.title);
        // The title appears only once the detail answer has been bound, so the bid button then
        // works on loaded data.
        assertTrue(AuctionTestSupport.waitUntil(() -> "雨点雄 2023".equals(title.getText().toString())));

        activity.findViewById(R.id.btn).performClick();
        AuctionTestSupport.waitUntil(() -> true);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_write_weibo");
        bidDialog = fragment.getDialog();
    }

    /**
     * This types the price and taps the sheet's button. The confirm dialog, or a refusal toast,
     * follows.
     */
    private void bid(String price) {
        ((EditText) bidDialog.findViewById(R.id.price)).setText(price);
        bidDialog.findViewById(R.id.btn).performClick();
    }

    @Test
    public void aConfirmedBidReachesTheServer() {
        server.answer("/auction/bidAuctionPigeon.html", "{\"status\":\"success\"}");
        // Prefilled with the current price plus one step.
        assertEquals("610", ((EditText) bidDialog.findViewById(R.id.price)).getText().toString());
        // A current price of 60000 cents shows as 600. The prefilled 610 is 600 plus the 1000-cent
        // step, which is 10.
        assertEquals("600", ((TextView) bidDialog.findViewById(R.id.current)).getText().toString());

        bid("620");
        Dialog confirm = ScreenTestSupport.latestDialog();
        // The confirm text shows the amount with two decimals.
        assertEquals("确认以620.00元出价参与本次竞拍？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();

        // The success dialog follows the server reply on another thread, so the test polls for it.
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            return done != null && done.isShowing();
        }));
        assertEquals("加价竞拍成功", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        SougeServer.Recorded request = server.request("/auction/bidAuctionPigeon.html");
        assertEquals("21", request.fields.get("auctionPigeonId"));
        // 620 yuan times 100 gives 62000 cents.
        assertEquals("62000", request.fields.get("auctionPrice"));
    }

    /** A price with cents is suggested in full, and that suggestion is taken as the lowest bid. */
    @Test
    public void theSuggestedBidKeepsItsCents() {
        // The current price becomes 12345 and the step 500, so 123.45 plus 5.00 gives a suggested
        // bid of 128.45.
        server.answer("/auction/getAuctionPigeonDetail.html", AuctionBuyerPigeonDetailActivityTest.detailJson()
                .replace("\"currentPrice\":60000", "\"currentPrice\":12345").replace("\"eachAddPrice\":1000", "\"eachAddPrice\":500"));
        // A second detail screen is opened with the new answer, and bidDialog is pointed at its
        // sheet below.
        AuctionBuyerPigeonDetailActivity detail = AuctionBuyerPigeonDetailActivityTest.open();
        TextView title = detail.findViewById(R.id.title);
        assertTrue(AuctionTestSupport.waitUntil(() -> "雨点雄 2023".equals(title.getText().toString())));
        detail.findViewById(R.id.btn).performClick();
        AuctionTestSupport.waitUntil(() -> true);
        bidDialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("fragment_write_weibo")).getDialog();
        assertEquals("123.45", ((TextView) bidDialog.findViewById(R.id.current)).getText().toString());

        // Tapping without typing bids the prefilled suggestion; the confirm must show 128.45,
        // cents included.
        bidDialog.findViewById(R.id.btn).performClick();
        assertEquals("确认以128.45元出价参与本次竞拍？",
                ((TextView) ScreenTestSupport.latestDialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aBidBelowCurrentPlusStepIsRefused() {
        // 605 is below the minimum of 610, so a toast refuses it and no request goes out.
        bid("605");
        assertEquals("当前最低出价不能少于610.00", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/auction/bidAuctionPigeon.html"));
    }

    @Test
    public void aBuyerWithoutDepositIsSentToTheDepositCashier() {
        // The toIdentify status carries the mark to show, the record id 77 and the member degree
        // "1".
        server.answer("/auction/bidAuctionPigeon.html", "{\"status\":\"toIdentify\",\"value\":"
                + "{\"mark\":\"竞拍需先缴纳保证金\",\"foundRecordId\":77,\"memberDegree\":\"1\"}}");
        bid("620");
        // Confirming sends the bid, which gets the toIdentify reply.
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();

        // The mark arrives as the content of a new dialog after the reply, so the test polls for
        // it.
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            Dialog d = ScreenTestSupport.latestDialog();
            return d.findViewById(R.id.content) != null
                    && "竞拍需先缴纳保证金".equals(((TextView) d.findViewById(R.id.content)).getText().toString());
        }));
        ScreenTestSupport.latestDialog().findViewById(R.id.btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuctionAuthenticationCashierActivity.class.getName(), next.getComponent().getClassName());
        // foundRecordId goes out as the long extra "id" and memberDegree as "name".
        assertEquals(77L, next.getLongExtra("id", 0));
        assertEquals("1", next.getStringExtra("name"));
    }

    @Test
    public void theSheetsAmountsHaveTheirCaptions() {
        View current = bidDialog.findViewById(R.id.current);
        View price = bidDialog.findViewById(R.id.price);
        // Each caption is the first child of the parent of its amount view.
        assertEquals("当前价", ((TextView) ((ViewGroup) current.getParent()).getChildAt(0)).getText().toString());
        assertEquals("我的出价", ((TextView) ((ViewGroup) price.getParent()).getChildAt(0)).getText().toString());
        // The 关闭 word must sit inside the parent of the ok control.
        assertNotNull(AuctionTestSupport.findText((View) bidDialog.findViewById(R.id.ok).getParent(), "关闭"));
    }
}
