/*
 * Loads the mall coupon list with one unclaimed coupon, checks where the list sits and what its
 * row shows, then taps claim. The claim must send couponId 5 to addCouponUserRecord and be
 * followed by at least one more request, the list being fetched again. layOut measures the window
 * at a fixed 1080×4000 so the position checks have real coordinates.
 */
package com.belrorel.souge.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-62: claim a mall coupon from the coupon list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonMedicineCouponListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-62", "我", "key-62");
    }

    /**
     * Without an explicit measure and layout the views have no size, and the screen coordinates
     * compared below would all be zero.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    @Test
    public void claimingACouponSendsItsIdAndReloadsTheList() {
        server.answer("/pigeonMedicine/getPigeonMedicineCouponList.html", "{\"status\":\"success\",\"value\":["
                + "{\"couponId\":5,\"reduceMoney\":1000,\"reachMoney\":10000,\"couponScopeName\":\"全场鸽药\","
                + "\"couponPercent\":0.25,\"couponUserGot\":false,\"couponEmpty\":false}]}");
        // The claim answer is registered up front because the tap happens partway through the
        // test.
        server.answer("/coupon/addCouponUserRecord.html", "{\"status\":\"success\"}");
        PigeonMedicineCouponListActivity activity = Robolectric.buildActivity(PigeonMedicineCouponListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        layOut(activity.getWindow().getDecorView());
        View row = list.getChildAt(0);
        // the list starts right under the title bar (no blank bands over it)
        int[] bar = new int[2], rows = new int[2];
        activity.findViewById(R.id.layout_top_title_bar).getLocationOnScreen(bar);
        list.getLocationOnScreen(rows);
        // The list's top must equal the bar's bottom exactly: a bar at y=Y with height H puts the
        // list at Y+H.
        assertEquals(bar[1] + activity.findViewById(R.id.layout_top_title_bar).getHeight(), rows[1]);
        assertEquals("全场鸽药", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // couponPercent 0.25 from the server is shown as "25%".
        assertEquals("25%", ((TextView) row.findViewById(R.id.percent)).getText().toString());
        // The request count is taken before the tap, so later growth is due to the claim alone.
        int before = server.requests().size();
        row.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/coupon/addCouponUserRecord.html") != null));
        assertEquals("5", server.request("/coupon/addCouponUserRecord.html").fields.get("couponId"));
        // after the claim the list is fetched again
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().size() >= before + 2));
    }
}
