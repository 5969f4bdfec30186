package com.belrorel.souge.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-06: loft auctions of the "公棚" tab: a net auction counts down to its end, an offline one shows as ended. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, qualifiers = "w360dp-h1600dp")
public class HomeAuctionListFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAuctionsWithTheNetOneCountingDown() {
        // Ends 1 day 2 h 3 min (and 30 s) from now.
        long end = System.currentTimeMillis() + ((26 * 60 + 3) * 60 + 30) * 1000L;
        server.answer("/live/gongpeng/page.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":61,\"title\":\"春季公棚网拍\",\"gongPengAuctionType\":1,\"liveStatusEnum\":\"LIVE_ADVANCE\",\"advanceEndTime\":" + end + "},"
                + "{\"id\":62,\"title\":\"秋季公棚\",\"gongPengAuctionType\":0,\"gongPengAuctionStatusEnum\":\"AUCTION_OFFLINE\"}]}}");
        HomeAuctionListFragment fragment = ScreenTestSupport.show(new HomeAuctionListFragment());
        // The tab host marks the page visible, which pulls to refresh.
        fragment.setUserVisibleHint(true);
        RecyclerView recycler = fragment.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 2 && recycler.getChildCount() >= 2));

        // the list fills the page (four empty countdown lines stood under it)
        View refresh = fragment.findViewById(R.id.refresh);
        assertEquals(((View) refresh.getParent()).getHeight(), refresh.getBottom());
        View net = recycler.getChildAt(0);
        assertEquals(View.VISIBLE, net.findViewById(R.id.layout_net).getVisibility());
        assertEquals("1", text(net, R.id.tv_d));
        assertEquals("2", text(net, R.id.tv_h));
        assertEquals("3", text(net, R.id.tv_m));
        // the countdown's numbers stand in the frame the code hides (they stayed as bare numbers under an ended
        // auction), the live mark in 直播中's badge
        assertTrue(net.findViewById(R.id.tv_d).getParent() == net.findViewById(R.id.layout_end_time)
                && net.findViewById(R.id.img_gif).getParent() == net.findViewById(R.id.layout_living));
        View ended = recycler.getChildAt(1);
        assertEquals(View.VISIBLE, ended.findViewById(R.id.layout_end).getVisibility());
        assertEquals(View.GONE, ended.findViewById(R.id.layout_net).getVisibility());

        SougeServer.Recorded request = server.firstRequest("/live/gongpeng/page.html");
        assertEquals("0", request.fields.get("pageNo"));
        assertEquals("10", request.fields.get("pageSize"));
    }
}
