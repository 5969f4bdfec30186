/*
 * Shows the buyer's option dialog twice on a plain host activity. The first time checks that its
 * share button calls the listener set on it. The second checks that its report button starts
 * PigeonReportActivity with the complaint type and auction id from the fragment's arguments, and
 * that the dialog is then removed. open() builds each fragment with int 3 and long 4321 as
 * arguments and shows it at once.
 */
package com.belrorel.souge.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.auction.fragment.AuctionPigeonDetailBuyerOptionDialogFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.other.PigeonReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-03: the buyer's menu on an auctioned pigeon: share goes to the detail screen's share, report opens the report form. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionPigeonDetailBuyerOptionDialogFragmentTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        ScreenTestSupport.login("u-03", "我", "key-03");
    }

    @Test
    public void shareOrReport() {
        AppCompatActivity host = ScreenTestSupport.host();
        // A one-element array lets the lambda record the call, since a local captured by a lambda
        // must be effectively final.
        boolean[] shared = new boolean[1];
        AuctionPigeonDetailBuyerOptionDialogFragment share = open(host);
        // The listener is set after the dialog is shown, so it must be looked up when the button
        // is clicked.
        share.setShareBtnClickListener(() -> shared[0] = true);
        share.getDialog().findViewById(R.id.share).performClick();
        assertTrue(shared[0]);

        AuctionPigeonDetailBuyerOptionDialogFragment report = open(host);
        // Clicking btn starts the report screen from the host, read back as the host's next
        // started activity.
        report.getDialog().findViewById(R.id.btn).performClick();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(PigeonReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("int", 0));
        assertEquals(4321L, next.getLongExtra("long", 0));
        // The fragment must leave the manager after starting the report. waitUntil also covers a
        // removal that is posted rather than done at once.
        assertTrue(ScreenTestSupport.waitUntil(() -> !report.isAdded()));
    }

    /** As AuctionBuyerPigeonDetailActivity opens it: complaint type 3 and the auction's id. */
    private static AuctionPigeonDetailBuyerOptionDialogFragment open(AppCompatActivity host) {
        AuctionPigeonDetailBuyerOptionDialogFragment fragment = new AuctionPigeonDetailBuyerOptionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("int", 3);
        bundle.putLong("long", 4321L);
        fragment.setArguments(bundle);
        fragment.show(host.getSupportFragmentManager().beginTransaction(), "BuyerOptionDialogFragment");
        // executePendingTransactions makes the show take effect at once, so getDialog() is
        // non-null when the caller looks up the buttons.
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }
}
