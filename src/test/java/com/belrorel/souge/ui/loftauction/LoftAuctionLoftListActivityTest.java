/*
 * Drives the deposit-loft list screen against a local stub server. The stub answers the list
 * query, the activity is built and laid out, and the test checks the amount on each row, the key
 * the request carried, and that tapping a row starts the deposit screen. The login in setUp
 * supplies the key that the list request must send back.
 */
package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.authentication.DepositLoftAuctionActivity;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-20: the lofts where I hold a deposit, with what is left of it (fen shown as yuan); a row opens its deposit. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionLoftListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The key given here is the one the list request is expected to carry as its "key" field.
        ScreenTestSupport.login("u-20", "我", "key-20");
    }

    @Test
    public void myDepositLofts() {
        // Two rows are served. 250000 fen should read as 2500, and 99 fen checks how an amount
        // under one yuan is shown.
        server.answer("/query/gpLiveByMoneyList.html", "{\"status\":\"success\",\"value\":["
                + "{\"title\":\"老李公棚\",\"gpResidueMargin\":250000},{\"title\":\"东方公棚\",\"gpResidueMargin\":99}]}");
        LoftAuctionLoftListActivity activity = Robolectric.buildActivity(LoftAuctionLoftListActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waits for both the adapter count and a bound first row, because a view holder can appear
        // later than the data it shows.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 2
                && recycler.findViewHolderForAdapterPosition(0) != null));
        // An explicit measure and layout pass gives the rows real positions, so the
        // title-above-money check compares laid-out edges rather than zeros.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        TextView money = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.money);
        assertEquals("剩余保证金：2500", money.getText().toString());
        // the amount reads in 元
        assertTrue(com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(recycler.findViewHolderForAdapterPosition(0).itemView, "元") != null);
        // the loft's name heads its row, its deposit under it (the deposit stood first)
        assertTrue(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).getBottom() <= money.getTop());
        TextView small = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.money);
        // 99 fen reads as 0, so any part of a yuan is dropped rather than rounded up.
        assertEquals("剩余保证金：0", small.getText().toString());
        assertEquals("key-20", server.request("/query/gpLiveByMoneyList.html").fields.get("key"));

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DepositLoftAuctionActivity.class.getName(), next.getComponent().getClassName());
    }
}
