/*
 * Tests the loft auction group screen, built from the intent a subject screen would send, against
 * a stub server that is started and logged into before each test. The first test follows one
 * browse: the header fills from the group-info reply, the default tab asks for the pigeon page
 * with sort 0, the second tab asks for sort 1, and a row opens the detail screen with the row id
 * and live id. The other tests check that no more group-info polls follow once the screen is
 * destroyed mid-request, and that the live row hides and shows again as the replies change. Two
 * helpers let waitUntil poll: sortRequest scans the recorded requests and shownRow scans the
 * pager's pages.
 */
package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** S-07: an auction group: its header, the default list, the hot tab; a pigeon opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionGroupActivityTest {

    /**
     * Group-info path, used both to stub the reply and to find or count the requests sent to it.
     */
    private static final String GROUP = "/live/gongpeng/queryGongPengGroup.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the server is up and a user is logged in before setup() fires
        // the screen's first requests.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-07", "我", "key-07");
    }

    @Test
    public void browseAGroup() {
        server.answer(GROUP, "{\"status\":\"success\",\"value\":{"
                + "\"title\":\"第一组\",\"nickName\":\"老李公棚\",\"advanceEndTimeStr\":\"12月20日 20:00\",\"pollTime\":60}}");
        // One row, with id 701, which the detail intent must carry at the end of the test.
        server.answer("/live/gongpeng/queryGongPengPigeonGroupPage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":701,\"auctionTitle\":\"2026-01-123456 雨点公\",\"currentPrice\":150000,\"bidTimes\":3}]}}");
        LoftAuctionGroupActivity activity = Robolectric.buildActivity(LoftAuctionGroupActivity.class, intent()).setup().get();
        TextView title = activity.findViewById(R.id.title);
        // The title only changes once the reply arrives, so the test polls instead of reading it
        // at once.
        assertTrue(ScreenTestSupport.waitUntil(() -> "第一组".equals(title.getText().toString())));
        // "31" is the "data" extra from intent(), sent as the group id.
        assertEquals("31", server.request(GROUP).fields.get("gongPengGroupId"));
        assertEquals("老李公棚", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // the top bar's 返回 and 分享 show their words (they were bare red squares)
        assertEquals("返回", ScreenTestSupport.wordOn(activity.findViewById(R.id.back)));
        assertEquals("分享", ScreenTestSupport.wordOn(activity.findViewById(R.id.img_share)));
        // a title bar: the 返回 chevron and the 分享 mark drawn, 搜索 a search bar (they were plain words)
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.back)).getDrawable() != null
                && ((android.widget.ImageView) activity.findViewById(R.id.img_share)).getDrawable() != null
                && activity.findViewById(R.id.tv_search).getBackground() != null);

        // The page request can be recorded before its row is laid out, so the test waits for both.
        assertTrue(ScreenTestSupport.waitUntil(() -> sortRequest("0") != null && shownRow(activity) != null));
        // "55" comes from the "liveId" extra.
        assertEquals("55", sortRequest("0").fields.get("gongPengProjectId"));
        assertEquals("31", sortRequest("0").fields.get("gongPengGroupId"));
        assertEquals("2026-01-123456 雨点公", ((TextView) shownRow(activity).findViewById(R.id.title)).getText().toString());

        ((FixedIndicatorView) activity.findViewById(R.id.tab_indicator)).getItemView(1).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> sortRequest("1") != null));

        ((FixedIndicatorView) activity.findViewById(R.id.tab_indicator)).getItemView(0).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> shownRow(activity) != null));
        shownRow(activity).performClick();
        // Robolectric records the started intent without launching the detail screen.
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftAuctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("701", detail.getStringExtra("data"));
        assertEquals("55", detail.getStringExtra("liveId"));
    }

    /** A group closed while its info is on the way polls no more. */
    @Test
    public void closingWhileTheInfoComesStopsThePolls() {
        // With pollTime 1, a poll left running would add more group requests during the
        // five-second wait below.
        server.answer(GROUP, "{\"status\":\"success\",\"value\":{\"title\":\"第一组\",\"pollTime\":1}}");
        // Replies are delayed two seconds so the screen is destroyed while the first group reply
        // is still on its way.
        server.latency(2000);
        // The finally block resets the latency, so the delay does not outlive this test.
        try {
            ActivityController<LoftAuctionGroupActivity> group = Robolectric.buildActivity(LoftAuctionGroupActivity.class, intent()).setup();
            // Makes sure the first request has gone out before the close.
            assertTrue(ScreenTestSupport.waitUntil(() -> server.request(GROUP) != null));
            group.pause().stop().destroy();
            // waitUntil's result is ignored here; the condition only passes time, giving five
            // seconds for any further poll to show up.
            long end = System.currentTimeMillis() + 5000;
            ScreenTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
            // Exactly one group request means none followed the destroy.
            assertEquals(1, server.requests().stream().filter(r -> GROUP.equals(r.path)).count());
        } finally {
            server.latency(0);
        }
    }

    /** The live row shows again when the group goes live again with the same pigeon. */
    @Test
    public void theLiveRowComesBackWithTheSamePigeon() {
        String live = "{\"status\":\"success\",\"value\":{\"pollTime\":1,\"liveStatusEnum\":\"LIVE_NOW\",\"liveNowAuctionPigeonTitle\":\"雨点公\"}}";
        // The replies come in this order: live, then ended, then live again for every later call,
        // and every reply names the same pigeon.
        server.answerNext(GROUP, live).answerNext(GROUP, live.replace("LIVE_NOW", "LIVE_END")).answer(GROUP, live);
        View living = Robolectric.buildActivity(LoftAuctionGroupActivity.class, intent()).setup().get().findViewById(R.id.layout_living);
        // The three waits must pass in order: visible, then gone, then visible again.
        assertTrue(ScreenTestSupport.waitUntil(() -> living.getVisibility() == View.VISIBLE));
        assertTrue(ScreenTestSupport.waitUntil(() -> living.getVisibility() == View.GONE));
        assertTrue(ScreenTestSupport.waitUntil(() -> living.getVisibility() == View.VISIBLE));
    }

    /** As LoftAuctionSubjectActivity opens a group row. */
    private static Intent intent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionGroupActivity.class);
        intent.putExtra("data", "31");
        // putExtra with a long stores a Long, so the screen must read it back as a long.
        intent.putExtra("ruleId", 9L);
        intent.putExtra("liveId", "55");
        intent.putExtra("auctionStatus", "AUCTION_ADVANCE");
        intent.putExtra("groupEnd", false);
        intent.putExtra("auctionTypeNet", false);
        intent.putExtra("auctionName", "秋季公棚拍卖");
        return intent;
    }

    /**
     * Returns the first recorded pigeon-page request with the given sort, or null if none has
     * arrived yet.
     */
    private SougeServer.Recorded sortRequest(String sort) {
        for (SougeServer.Recorded r : server.requests()) {
            // Calling equals on sort means a request without the sort field simply does not match.
            if (r.path.equals("/live/gongpeng/queryGongPengPigeonGroupPage.html") && sort.equals(r.fields.get("gongPengSortEnumId"))) {
                return r;
            }
        }
        return null;
    }

    /** The first pigeon row of the shown tab's list. */
    private static android.view.View shownRow(LoftAuctionGroupActivity activity) {
        // The pager can hold several tab pages as children at once, so each one is checked.
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            RecyclerView recycler = pager.getChildAt(p).findViewById(R.id.recycler);
            // Off-screen pages fail isShown, and a first child without a title view is not taken
            // as a pigeon row.
            if (recycler != null && recycler.isShown() && recycler.getChildCount() > 0
                    && recycler.getChildAt(0).findViewById(R.id.title) != null) {
                return recycler.getChildAt(0);
            }
        }
        // Null until a visible list has laid out a pigeon row, which keeps waitUntil polling.
        return null;
    }
}
