/*
 * Checks, under Robolectric, that the seller punishment board asks the stubbed server for record
 * type 1 and shows each record's name, reason and negated score in one row. setUp starts the fake
 * SougeServer and logs a user in before each test. The test answers the list path and builds the
 * activity. It then waits until the punishments fragment's list holds the one record, and only
 * then reads its first row.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.seller.fragment.SellerPunishmentsListFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-50: the sellers' punishment board (first of the punishment/reward/closed boards). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerRewardsAndPunishmentsListActivityTest {

    /**
     * The list endpoint the board calls; the test both stubs it and searches the recorded requests
     * for it.
     */
    private static final String PATH = "/personal/sellerCenter/getSellerUpDownRecordList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-50", "鸽友", "key-50");
    }

    /**
     * Finds the list inside the punishments fragment by walking the activity's fragments. It
     * returns null until that fragment exists and has a view, so callers retry it inside waitUntil
     * rather than calling it once.
     */
    private static RecyclerView punishments(SellerRewardsAndPunishmentsListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SellerPunishmentsListFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    @Test
    public void listsThePunishedSellersWithTheirReason() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":[{\"eUserId\":\"s-1\",\"nickName\":\"老王鸽舍\","
                + "\"reason\":\"虚假描述\",\"score\":5,\"createTime\":1735732800000}]}");
        SellerRewardsAndPunishmentsListActivity activity =
                Robolectric.buildActivity(SellerRewardsAndPunishmentsListActivity.class).setup().get();
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        // A one-element array lets the lambda hand the found list back out, since a lambda can
        // only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (list[0] = punishments(activity)) != null
                && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 1));
        // The request must carry sellerUpDownRecordEnum 1, the value the test ties to the
        // punishment board.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(PATH)
                && "1".equals(r.fields.get("sellerUpDownRecordEnum"))));
        // RecyclerView creates its rows only when it is laid out, so the list is measured and laid
        // out at an exact 1080 by 1920 before getChildAt(0) can return the row.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 1920);
        View row = list[0].getChildAt(0);
        assertEquals("老王鸽舍", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("原因：虚假描述", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // Worked case: the answer's score 5 is expected as -5分, so the row shows the points as a
        // deduction.
        assertEquals("-5分", ((TextView) row.findViewById(R.id.text)).getText().toString());
        // the head, the name and the points stand on one line (they were five lines at the left edge)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(row, R.id.img, R.id.name, R.id.date, R.id.text);
    }
}
