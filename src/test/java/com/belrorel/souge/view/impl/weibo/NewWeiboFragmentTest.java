/*
 * Runs the home fragment under Robolectric against a local server whose answers are set in setUp,
 * and then checks three things in order. The city shown and stored must come from the server's
 * location answer. A click on the third tab must move the pager to the auction page. The search
 * button must start the global search screen. The stored station is cleared before each run so
 * that the city can only have come from the server.
 */
package com.belrorel.souge.view.impl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.auction.fragment.HomeAuctionFragment;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-18: the home top tabs (hot, live, auction, fixed price), the city from the server, search. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NewWeiboFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        // Cleared so that the city asserted later can only have been written by the location
        // answer, and not left over from an earlier test.
        SGTXTaskManager.getInstance().setInitStation(null);
        // what the tabs (hot, live) ask for as they open
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
        server.answer("/competition/query/page.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":[]}}");
        // Answers the location call with 厦门 in 福建; the test then waits for that name both in the
        // location text and in the task manager's stored station.
        server.answer("/home/getHomeCityLocation.html",
                "{\"status\":\"success\",\"value\":{\"province\":{\"id\":35,\"name\":\"福建\"},\"city\":{\"id\":3502,\"name\":\"厦门\"}}}");
    }

    @Test
    public void showsTheServersCitySwitchesTabsAndOpensSearch() {
        NewWeiboFragment fragment = new NewWeiboFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        fragment.setArguments(bundle);
        ScreenTestSupport.show(fragment);

        TextView city = fragment.findViewById(R.id.location_text);
        // The text is set only once the location answer has been handled, so the test polls with
        // waitUntil instead of reading it at once.
        assertTrue(ScreenTestSupport.waitUntil(() -> "厦门".equals(city.getText().toString())));
        assertEquals("厦门", SGTXTaskManager.getInstance().getInitStation().city.name);
        // The location request must carry the same key that PostTestSupport exposes as KEY.
        assertEquals(PostTestSupport.KEY, server.request("/home/getHomeCityLocation.html").fields.get("key"));

        FixedIndicatorView tabs = fragment.findViewById(R.id.tab_indicator);
        assertEquals(4, tabs.getChildCount());
        assertEquals("拍卖", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Child 2 of the indicator is the 拍卖 tab, so after the click the pager's current item is 2
        // and the adapter's current fragment is a HomeAuctionFragment.
        tabs.getChildAt(2).performClick();
        assertEquals(2, fragment.viewPager.getCurrentItem());
        assertTrue(fragment.indicatorAdapter.getCurrentFragment() instanceof HomeAuctionFragment);

        fragment.findViewById(R.id.search).performClick();
        // Under Robolectric the click only records the intent; the shadow hands it back so its
        // target class can be compared.
        Intent next = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(GlobalSearchInputActivity.class.getName(), next.getComponent().getClassName());
    }
}
