/*
 * Checks the money log of one loft deposit. The test serves two log entries and opens the screen
 * with a LoftAuctionLoft under "data". It then waits until both rows are bound and checks each
 * row's amount, its sign and its mark. Amounts come in as fen and must show as yuan with two
 * decimals. Type 0 shows a leading "+" and type 1 a leading "-". The last check confirms that a
 * row's title, mark and amount sit on one line.
 */
package com.belrorel.souge.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S-24: a loft deposit's money movements: payments in with "+", deductions with "-", fen shown as yuan. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionMoneyDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub server and a logged-in user, so recorded requests start
        // empty.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-24", "我", "key-24");
    }

    /**
     * Reads a row's text through the view holder at an adapter position; it throws if that
     * position is not yet bound, which is why the wait below also checks that position 1 has a
     * holder.
     */
    private static String text(RecyclerView r, int pos, int id) {
        return ((TextView) r.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theMovementsOfOneDeposit() {
        // Worked case: type 0 with 12345 fen becomes "+123.45", and type 1 with 5000 fen becomes
        // "-50.00"; the first entry's empty purpose is what hides its mark.
        server.answer("/personal/auctionBuyer/cautionMoneyLog.html", "{\"status\":\"success\",\"value\":["
                + "{\"remark\":\"缴纳保证金\",\"type\":0,\"money\":12345,\"createTime\":0,\"purpose\":\"\"},"
                + "{\"remark\":\"拍得扣除\",\"type\":1,\"money\":5000,\"createTime\":0,\"purpose\":\"1号鸽\"}]}");
        // as DepositLoftAuctionActivity opens it: the loft under "data"
        LoftAuctionLoft loft = new LoftAuctionLoft();
        // The loft id is sent as the liveId field, so 31 must come back as "31".
        loft.id = 31;
        loft.title = "老李公棚";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionMoneyDetailActivity.class);
        intent.putExtra("data", loft);
        AuctionMoneyDetailActivity activity = Robolectric.buildActivity(AuctionMoneyDetailActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // An item count of 2 alone is not enough, because rows are bound after the adapter is
        // filled; the holder check makes the text reads safe.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 2
                && recycler.findViewHolderForAdapterPosition(1) != null));
        assertEquals("31", server.request("/personal/auctionBuyer/cautionMoneyLog.html").fields.get("liveId"));
        assertEquals("+123.45", text(recycler, 0, R.id.money));
        // An empty purpose leaves the mark view GONE rather than showing empty text.
        assertEquals(View.GONE, recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mark).getVisibility());
        assertEquals("-50.00", text(recycler, 1, R.id.money));
        // A non-empty purpose is shown as the mark, here next to the "-" amount.
        assertEquals("1号鸽", text(recycler, 1, R.id.mark));
        // a movement is one row: its remark at the left, its purpose and amount at the right
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(recycler.findViewHolderForAdapterPosition(1).itemView,
                R.id.title, R.id.mark, R.id.money);
    }
}
