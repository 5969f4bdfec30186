/*
 * Checks the medicine search screen against the local server. setUp answers the hot-search list;
 * each test types into the content field and taps search. The tests then check the results, view
 * visibility and the recorded searchInfo field. One test adds a result to the cart, one checks
 * that a later search with no results clears the earlier ones, and one checks that an empty query
 * sends nothing.
 */
package com.belrorel.souge.ui.mall;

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
import org.robolectric.shadows.ShadowToast;

/** S-67: search medicines and add one to the cart from the results. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonMedicineSearchActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-67", "我", "key-67");
        server.answer("/pigeonMedicine/getPigeonMedicineHotSearchList.html", "{\"status\":\"success\",\"value\":[{\"title\":\"保健砂\"}]}");
    }

    @Test
    public void theResultsShowAndAGoodGoesIntoTheCart() {
        server.answer("/shop/searchGood.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":30,\"title\":\"保健砂\",\"pigeonPrice\":1500,\"nums\":10}]}}");
        server.answer("/good/addToCargo.html", "{\"status\":\"success\",\"value\":1}");
        PigeonMedicineSearchActivity activity = Robolectric.buildActivity(PigeonMedicineSearchActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.content)).setText("保健砂");
        activity.findViewById(R.id.search).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Results count as shown once the adapter holds a good and the swipe layout is visible;
        // the container view is expected to be hidden by then.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 1
                && activity.findViewById(R.id.swipeLayout).getVisibility() == View.VISIBLE));
        assertEquals("保健砂", server.request("/shop/searchGood.html").fields.get("searchInfo"));
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        View root = activity.getWindow().getDecorView();
        // Laying the window out 4000 px tall makes the first result a bound child view before it
        // is clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        list.getChildAt(0).findViewById(R.id.cart).performClick();
        // the answer is awaited: one still on its way would be handled in the next test's start, with no app
        assertTrue(ScreenTestSupport.waitUntil(() -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("30", server.request("/good/addToCargo.html").fields.get("goodId"));
    }

    @Test
    public void aSearchWithoutResultsClearsTheEarlierResults() {
        server.answer("/shop/searchGood.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        // The first search is expected to get this one-good reply, and later searches the empty
        // list answered above.
        server.answerNext("/shop/searchGood.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":30,\"title\":\"保健砂\",\"pigeonPrice\":1500,\"nums\":10}]}}");
        PigeonMedicineSearchActivity activity = Robolectric.buildActivity(PigeonMedicineSearchActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.content)).setText("保健砂");
        activity.findViewById(R.id.search).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Also waiting for pending() to reach 0 keeps the first search's handling ahead of the
        // toast reset below.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 1 && server.pending() == 0));
        ShadowToast.reset();
        ((TextView) activity.findViewById(R.id.content)).setText("无此药");
        activity.findViewById(R.id.search).performClick();
        // Both the 没有更多了 toast and the recorded searchInfo must match, which ties the toast to the
        // second search.
        assertTrue(ScreenTestSupport.waitUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())
                && server.request("/shop/searchGood.html").fields.get("searchInfo").equals("无此药")));
        // The adapter's data must be empty after the empty reply, not just left unchanged.
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    @Test
    public void anEmptySearchIsNotSent() {
        PigeonMedicineSearchActivity activity = Robolectric.buildActivity(PigeonMedicineSearchActivity.class).setup().get();
        // After this tap, getOrDefault counts a request with no searchInfo field the same as one
        // whose value is empty.
        activity.findViewById(R.id.search).performClick();
        // (the other test's screen may still ask for its next page)
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/shop/searchGood.html")
                && r.fields.getOrDefault("searchInfo", "").isEmpty()));
    }
}
