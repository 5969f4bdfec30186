package com.belrorel.souge.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-04: the home "hot" tab: the banners (one dot each), the lives row and the loft auctions row, as the server sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HotFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
        // The race tabs below the header.
        server.answer("/competition/query/page.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":[]}}");
        server.answer("/app/loadHomeSlide.html", "{\"status\":\"success\",\"value\":["
                + "{\"homeSlideType\":\"news\",\"businessId\":\"11\",\"imgUrl\":\"http://img.example/b1.png\"},"
                + "{\"homeSlideType\":\"webLink\",\"businessId\":\"http://m.app.example/a.html\",\"imgUrl\":\"http://img.example/b2.png\"},"
                + "{\"homeSlideType\":\"user\",\"businessId\":\"u-1\",\"imgUrl\":\"http://img.example/b3.png\"}]}");
        server.answer("/live/entrance/getHomeLiveListV2.html", "{\"status\":\"success\",\"value\":["
                + "{\"liveModeEnum\":\"LIVE_MODE_NORMAL\",\"liveShowModeDTOList\":["
                + "{\"id\":71,\"nickName\":\"主播甲\",\"title\":\"今晚拍卖\"},{\"id\":72,\"nickName\":\"主播乙\",\"title\":\"赛鸽讲座\"}]},"
                + "{\"liveModeEnum\":\"LIVE_MODE_GONGPENG\",\"liveShowModeDTOList\":[{\"id\":81,\"liveStatusEnum\":\"LIVE_ADVANCE\","
                + "\"advanceStartTime\":1765850400000,\"advanceEndTimeStr\":\"12-20 18:00\"},"
                + "{\"id\":82,\"liveStatusEnum\":\"LIVE_NOW\",\"advanceStartTime\":1765850400000,\"advanceEndTimeStr\":\"12-21 18:00\"}]}]}");
    }

    @Test
    public void showsADotPerBannerAndTheLivesRow() {
        HotFragment fragment = ScreenTestSupport.show(new HotFragment());
        LinearLayout dots = fragment.findViewById(R.id.indicator);
        assertTrue(ScreenTestSupport.waitUntil(() -> dots.getChildCount() == 3));
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.banner_container).getVisibility());

        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.findViewById(R.id.live_recycler) != null));
        RecyclerView lives = fragment.findViewById(R.id.live_recycler);
        // The two lives and the entry to the live tab after them.
        assertTrue(ScreenTestSupport.waitUntil(() -> lives.getAdapter().getItemCount() == 3));
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.live_container).getVisibility());
        // the cards are inside the container the fragment hides when no one is live (they stood beside a 1 dp line)
        assertEquals(fragment.findViewById(R.id.live_container), lives.getParent());
        // a live's card reads as a cover with the host's name on it (cover, name, head and mark stood stacked)
        View card = AuctionTestSupport.shownRow(lives, 0);
        View cover = card.findViewById(R.id.img), band = (View) card.findViewById(R.id.name).getParent();
        assertTrue(band.getParent() == cover.getParent() && band.getTop() > cover.getTop() && band.getBottom() <= cover.getBottom());
        // the loft auction about to start, in its own row below
        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.findViewById(R.id.loft_auction_recycler) != null));
        View auction = AuctionTestSupport.bindRow(fragment.findViewById(R.id.loft_auction_recycler), 0);
        assertEquals("拍卖中", ((TextView) auction.findViewById(R.id.tv_label_advance)).getText().toString());
    }

    /** The lives row fails to load: the pull ends and the tab can be pulled again. */
    @Test
    public void aFailedLivesRowStillEndsThePull() {
        server.answer("/live/entrance/getHomeLiveListV2.html", "服务器错误");
        HotFragment fragment = ScreenTestSupport.show(new HotFragment());
        SmartRefreshLayout refresh = fragment.findViewById(R.id.hot_sl);
        // a pull can start again once the first one has ended
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/entrance/getHomeLiveListV2.html") != null
                && refresh.autoRefresh()));
    }

    /** A loft auction that is live now shows its live label (the live icon and 直播中), which has room on the row. */
    @Test
    public void aLoftAuctionLiveNowShowsItsLiveLabel() {
        HotFragment fragment = ScreenTestSupport.show(new HotFragment());
        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.findViewById(R.id.loft_auction_recycler) != null
                && ((RecyclerView) fragment.findViewById(R.id.loft_auction_recycler)).getAdapter().getItemCount() == 2));
        View live = AuctionTestSupport.shownRow(fragment.findViewById(R.id.loft_auction_recycler), 1);
        View label = live.findViewById(R.id.layout_living_label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getHeight() > 0 && label.findViewById(R.id.gif).getHeight() > 0);
        assertEquals(View.GONE, live.findViewById(R.id.layout_advance_label).getVisibility());
        // the picture is the card's cover with the label on it (it was a 40 dp thumbnail under the words)
        View cover = live.findViewById(R.id.img);
        assertTrue(cover.getWidth() > live.getWidth() / 2 && label.getTop() >= cover.getTop() && label.getBottom() <= cover.getBottom());
    }
}
