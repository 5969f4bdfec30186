/*
 * Opens the payment record screen with no extras and a stored key, and answers one membership
 * charge. It waits for the first row, then checks the first page's request fields and how the row
 * shows the charge. The amount, the method line and the one-line layout of title and amount are
 * read from that row.
 */
package com.belrorel.souge.ui.pigeonPic;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** P-25: the design payment records, as PPigeonMemberActivity opens the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonPicTransactionActivityTest {

    /**
     * Test server answering the record page and logging its requests.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The record request must carry this key, checked below.
        SGTXTaskManager.getInstance().setKey("key-25");
    }

    @Test
    public void recordsOfTheMembershipChargeAreListed() {
        // A single charge of 19900 paid by the mark "微信"; createDate 0 only fills the date field.
        server.answer("/personal/getFoundRecordPage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":1,\"charge_type\":\"年费P图会员开通\",\"mark\":\"微信\",\"money\":19900,\"createDate\":0}]}}");
        // No intent is passed, which matches how the screen is opened elsewhere; the filter it
        // sends must come from the screen itself.
        PigeonPicTransactionActivity activity = Robolectric.buildActivity(PigeonPicTransactionActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        // The adapter is read without a null check, so the wait relies on the adapter being set
        // when setup() runs.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() > 0
                && recycler.findViewHolderForAdapterPosition(0) != null
                && recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.money) != null));
        // the first page's request (the list may already have asked for the next page)
        SougeServer.Recorded request = server.firstRequest("/personal/getFoundRecordPage.html");
        // The stored key, "key-25", is sent with the request.
        assertEquals("key-25", request.fields.get("key"));
        // Paging starts at 0.
        assertEquals("0", request.fields.get("pageNum"));
        // The screen filters records by this charge type, so the same text is sent as chargeType.
        assertEquals("年费P图会员开通", request.fields.get("chargeType"));
        android.view.View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("年费P图会员开通", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // 19900 in the answer shows as "-199", so the row divides the amount by 100 and shows it
        // as money paid out.
        assertEquals("-199", ((TextView) row.findViewById(R.id.money)).getText().toString());
        // what was paid for and the amount stand on one line
        LiveTestSupport.assertOnOneLine(row, R.id.title, R.id.money);
        // The mark from the answer is shown after the payment-method prefix.
        assertEquals("支付方式：微信", ((TextView) row.findViewById(R.id.mark)).getText().toString());
    }
}
