/*
 * Shows the fragment that holds the auction list tabs and checks the ending-soon tab, then the
 * hottest tab after a tap on the indicator. setUp signs in through PostTestSupport and answers the
 * four list requests the tabs can send, two of them with empty lists. listOf finds a tab's child
 * fragment by class and returns its list's adapter, or null while no such fragment is attached, so
 * the waits call it repeatedly until data shows.
 */
package com.belrorel.souge.view.impl.gewen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.auction.fragment.AuctionEndingFragment;
import com.belrorel.souge.view.impl.auction.fragment.AuctionHottestFragment;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-91 (unused screen): the auction lists' tabs: ending soon (ads left out), then the hottest. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GewenAuctionFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        // The ending list comes as a page holding one auction, 51, and one entry marked ad, 52.
        server.answer("/auction/getWillEndPigeonsPage.html", "{\"requestDate\":\"2026-12-16 10:00:00\",\"page\":{\"list\":["
                + "{\"id\":51,\"nickName\":\"老王\"},{\"id\":52,\"ad\":true}]}}");
        server.answer("/auction/getHotestPigeonsPage.html", "{\"list\":[{\"id\":61,\"nickName\":\"老李\"},{\"id\":62,\"nickName\":\"老张\"}]}");
        server.answer("/auction/getRecommendProjectPage.html", "{\"list\":[]}");
        server.answer("/auction/getNewestProjectPage.html", "{\"list\":[]}");
    }

    /** The list of the tab fragment of this class. */
    private static BaseQuickAdapter<?, ?> listOf(GewenAuctionFragment host, Class<? extends Fragment> tab) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // The child fragment's view is read directly, so listOf is only called once the
                // fragment has been added to the manager.
                RecyclerView list = f.getView().findViewById(R.id.rv_list);
                return (BaseQuickAdapter<?, ?>) list.getAdapter();
            }
        }
        return null;
    }

    @Test
    public void showsTheEndingSoonThenTheHottestAuctions() {
        GewenAuctionFragment fragment = ScreenTestSupport.show(new GewenAuctionFragment());
        // the list pages on while it is short, each page (the same answer here) without its ad
        assertTrue(ScreenTestSupport.waitUntil(() -> listOf(fragment, AuctionEndingFragment.class) != null
                && !listOf(fragment, AuctionEndingFragment.class).getData().isEmpty()));
        // Every entry is checked, not just the first, so an ad entry slipping in on any later page
        // would fail the test.
        for (Object pigeon : listOf(fragment, AuctionEndingFragment.class).getData()) {
            assertEquals(51, ((AuctionPigeon) pigeon).id);
        }
        // a card reads price, then 出价 N 次 on its line (the count was a bare number under the price)
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof AuctionEndingFragment) {
                // shownRow lays the list out so the first card has bounds for the one-line check.
                View card = com.belrorel.souge.view.impl.auction.AuctionTestSupport.shownRow(f.getView().findViewById(R.id.rv_list), 0);
                com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(card, R.id.price, R.id.count);
            }
        }

        FixedIndicatorView tabs = fragment.findViewById(R.id.tab_indicator);
        // The indicator's second child is the hottest tab, and tapping it moves the pager to page
        // 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, fragment.viewPager.getCurrentItem());
        // The wait polls until the hottest list holds both answered entries.
        assertTrue(ScreenTestSupport.waitUntil(() -> listOf(fragment, AuctionHottestFragment.class) != null
                && listOf(fragment, AuctionHottestFragment.class).getData().size() >= 2));
        assertEquals(61, ((AuctionPigeon) listOf(fragment, AuctionHottestFragment.class).getData().get(0)).id);
        // The hottest request carries the key that PostTestSupport signs in with.
        assertEquals(PostTestSupport.KEY, server.request("/auction/getHotestPigeonsPage.html").fields.get("key"));
    }
}
