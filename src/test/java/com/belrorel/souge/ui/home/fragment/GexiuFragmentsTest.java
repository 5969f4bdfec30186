/*
 * Exercises the general video feed fragment and the followed-authors feed fragment against canned
 * server pages. Each test starts the harness and queues JSON replies for the feed endpoint. It
 * then shows the fragment, waits for the adapter to fill, and checks what was kept, what was
 * requested, or where a tap leads. Both feeds share the three-blog PAGE and the tap helper, so the
 * ad filtering and the player launch are checked the same way for each.
 */
package com.belrorel.souge.ui.home.fragment;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-07 (hot pigeon-show videos) and L-08 (videos of people I follow): ads left out, a tap opens the player. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GexiuFragmentsTest {

    /**
     * Blogs 71, 72 and 73, with 72 flagged as an ad; once the ad is dropped the list is [71, 73],
     * so index 1 holds id 73.
     */
    private static final String PAGE = "{\"currentPage\":0,\"list\":["
            + "{\"id\":71,\"layout\":6,\"nickName\":\"甲\",\"title\":\"归巢\",\"priseTimes\":4},"
            + "{\"id\":72,\"layout\":6,\"ad\":true,\"nickName\":\"广告\"},"
            + "{\"id\":73,\"layout\":6,\"nickName\":\"乙\",\"title\":\"训放\",\"priseTimes\":9}]}";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    /**
     * Assumes the list's adapter is a BaseQuickAdapter; any other adapter type fails the cast with
     * a ClassCastException.
     */
    private static BaseQuickAdapter<?, ?> adapter(RecyclerView recycler) {
        return (BaseQuickAdapter<?, ?>) recycler.getAdapter();
    }

    /**
     * Taps the first cell and expects the player started at index 0 with the page as "data". Item
     * 1 being 73 shows the player got the filtered list; in the raw page, index 1 is the ad 72.
     */
    private void tapFirstOpensThePlayer(RecyclerView recycler) {
        recycler.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each test calls this helper
        // only once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayingListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("index", -1));
        NewPage<?> page = (NewPage<?>) started.getSerializableExtra("data");
        assertEquals(73L, ((Blog) page.list.get(1)).id);
    }

    @Test
    public void hotVideosLeaveOutAdsAndOpenThePlayer() {
        server.answer("/weibo/getVideoBlog.html", PAGE);
        GexiuFragment fragment = ScreenTestSupport.show(new GexiuFragment());
        RecyclerView recycler = fragment.findViewById(R.id.rv_list);
        // Waits for laid-out children as well as data, because getChildAt(0) is null until the
        // list has been laid out.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter(recycler).getData().size() >= 2 && recycler.getChildCount() > 0));
        assertEquals(73L, ((Blog) adapter(recycler).getData().get(1)).id);
        // a cell's author and likes are one line at the cover's foot
        LiveTestSupport.assertOnOneLine(recycler.getChildAt(0), R.id.head_view, R.id.name, R.id.prise);
        tapFirstOpensThePlayer(recycler);
    }

    @Test
    public void aPageOfOnlyAdsIsSkippedForTheNextPage() {
        // The first feed request gets a page whose only blog is an ad; every request after it gets
        // PAGE.
        server.answerNext("/weibo/getVideoBlog.html", "{\"currentPage\":0,\"list\":[{\"id\":70,\"layout\":6,\"ad\":true}]}");
        server.answer("/weibo/getVideoBlog.html", PAGE);
        GexiuFragment fragment = ScreenTestSupport.show(new GexiuFragment());
        RecyclerView recycler = fragment.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter(recycler).getData().size() >= 2));
        // pageNum "1" shows that after a page of nothing but ads, the fragment asked for the
        // following page instead of showing an empty list.
        assertEquals("1", server.request("/weibo/getVideoBlog.html").fields.get("pageNum"));
    }

    @Test
    public void aFollowedFeedThatEmptiesShowsNoOldVideosOnRefresh() {
        server.answer("/weibo/getAttentioinVideoBlog.html", PAGE);
        MyGexiuFragment fragment = ScreenTestSupport.show(new MyGexiuFragment());
        RecyclerView recycler = fragment.findViewById(R.id.rv_list);
        // Waiting for no pending requests makes sure the first load is fully answered before the
        // reply changes; otherwise the empty page could answer that load.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter(recycler).getData().size() >= 2 && server.pending() == 0));
        server.answer("/weibo/getAttentioinVideoBlog.html", "{\"currentPage\":0,\"list\":[]}");
        fragment.onRefresh();
        // The list must end up empty, so a refresh replaces the shown videos rather than keeping
        // the old ones when the new page is empty.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter(recycler).getData().isEmpty()));
    }

    @Test
    public void followedVideosAreAskedForWithMyKey() {
        ScreenTestSupport.login("u-2", "我", "key-2");
        server.answer("/weibo/getAttentioinVideoBlog.html", PAGE);
        MyGexiuFragment fragment = ScreenTestSupport.show(new MyGexiuFragment());
        RecyclerView recycler = fragment.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter(recycler).getData().size() >= 2 && recycler.getChildCount() > 0));
        assertEquals("key-2", server.request("/weibo/getAttentioinVideoBlog.html").fields.get("key"));
        tapFirstOpensThePlayer(recycler);
    }
}
