/*
 * Robolectric tests of the forum tab against a local test server: each test queues canned JSON
 * answers on SougeServer, shows a ForumFragment through ScreenTestSupport, polls until views or
 * requests appear, then checks text, recorded request fields or the next started activity. setUp
 * logs in and stores an init station whose province the fragment shows, so the location bar is
 * expected to read 广东省. The tests share nothing but the server started in setUp.
 */
package com.belrorel.souge.ui.forum.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-55: the forum's latest posts, under my province's board; a tap opens the post. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ForumFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The key given here, key-1, is what the latest-posts request must carry in its key field.
        ScreenTestSupport.login("me-1", "我", "key-1");
        // The province goes on the task manager's shared init station before any fragment is
        // shown, so its name is there when the fragment first fills its location bar.
        InitStation station = new InitStation();
        station.province = new City();
        station.province.id = 19L;
        station.province.setName("广东省");
        SGTXTaskManager.getInstance().setInitStation(station);
    }

    @Test
    public void listsTheLatestPostsAndOpensOne() {
        // A single page with one post, id 55, at layout 1; its read and comment counts come as the
        // strings 120 and 8.
        server.answer("/bbs/page.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":55,\"layout\":1,\"nickName\":\"李四\",\"title\":\"今天放飞\",\"content\":\"三百公里训放\",\"createDate\":1700000000000,"
                + "\"readTimesStr\":\"120\",\"commentTimesStr\":\"8\"}]}}");
        ForumFragment fragment = ScreenTestSupport.show(new ForumFragment());
        View root = fragment.getActivity().getWindow().getDecorView();
        // The location text comes from the init station set in setUp, not from this answer.
        assertTrue(ScreenTestSupport.waitUntil(() -> "广东省".equals(((TextView) root.findViewById(R.id.location_text)).getText().toString())));

        // Polls until the list has laid out at least one row and its title view exists, because
        // the answer is handled asynchronously.
        assertTrue(ScreenTestSupport.waitUntil(() -> root.findViewById(R.id.recycler) != null
                && ((RecyclerView) root.findViewById(R.id.recycler)).getChildCount() > 0
                && root.findViewById(R.id.title) != null));
        assertEquals("今天放飞", ((TextView) root.findViewById(R.id.title)).getText().toString());
        // the counts stand after their captions: 浏览 120 评论 8
        View row = ((RecyclerView) root.findViewById(R.id.recycler)).getChildAt(0);
        // Both captions are found by position, as the view right before each count within the
        // parent of times, so both counts must sit in that one parent.
        ViewGroup counts = (ViewGroup) row.findViewById(R.id.times).getParent();
        assertEquals("浏览", ((TextView) counts.getChildAt(counts.indexOfChild(row.findViewById(R.id.times)) - 1)).getText().toString());
        assertEquals("评论", ((TextView) counts.getChildAt(counts.indexOfChild(row.findViewById(R.id.comment)) - 1)).getText().toString());
        // Only the page request with type 0 is the latest-posts list checked here; get() fails the
        // test if none was sent.
        SougeServer.Recorded newest = server.requests().stream()
                .filter(r -> r.path.equals("/bbs/page.html") && "0".equals(r.fields.get("type"))).findFirst().get();
        assertEquals("key-1", newest.fields.get("key"));

        ((RecyclerView) root.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the tap started and takes it off the queue.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), started.getComponent().getClassName());
        // The whole Blog travels as the serializable extra data, and its id ties the opened post
        // to row 55.
        assertEquals(55L, ((Blog) started.getSerializableExtra("data")).id);
    }

    @Test
    public void listsAPostWithTwoPicturesInTheThreePictureRow() {
        // Layout 4 is the three-picture row, given only two paths in the comma-separated imgs
        // field, so the row must bind with one picture short.
        server.answer("/bbs/page.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":57,\"layout\":4,\"nickName\":\"李四\",\"title\":\"两张照片\",\"content\":\"训放\",\"createDate\":1700000000000,"
                + "\"imgs\":\"img/a.jpg,img/b.jpg\"}]}}");
        ForumFragment fragment = ScreenTestSupport.show(new ForumFragment());
        View root = fragment.getActivity().getWindow().getDecorView();

        assertTrue(ScreenTestSupport.waitUntil(() -> root.findViewById(R.id.recycler) != null
                && ((RecyclerView) root.findViewById(R.id.recycler)).getChildCount() > 0
                && root.findViewById(R.id.title) != null));
        assertEquals("两张照片", ((TextView) root.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aStationWithoutAProvinceKeepsTheTabs() {
        // An empty list, and an initLocationProvince answer whose value holds no province at all.
        server.answer("/bbs/page.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":[]}}");
        server.answer("/bbs/initLocationProvince.html", "{\"status\":\"success\",\"value\":{}}");
        ForumFragment fragment = ScreenTestSupport.show(new ForumFragment());
        View root = fragment.getActivity().getWindow().getDecorView();
        assertTrue(ScreenTestSupport.waitUntil(() -> "广东省".equals(((TextView) root.findViewById(R.id.location_text)).getText().toString())));
        // The adapter held before the call; the last assertion requires this same instance
        // afterwards.
        Object tabs = fragment.tabIndicatorAdapter;
        Throwable[] crash = new Throwable[1];
        // RxJava errors that cannot be delivered go to this handler instead of failing the thread,
        // and are kept in crash for the check below.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        try {
            fragment.initLocationProvince();
            int[] rounds = {0};
            // && binds tighter than ||, so polling stops at once on a crash, or else once the
            // request is recorded, nothing is pending and more than 50 further polls have passed
            // to let the answer reach the screen.
            assertTrue(ScreenTestSupport.waitUntil(() -> crash[0] != null || server.request("/bbs/initLocationProvince.html") != null
                    && server.pending() == 0 && ++rounds[0] > 50));
        } finally {
            // Setting null restores RxJava's default error handling for the tests that follow.
            RxJavaPlugins.setErrorHandler(null);
        }
        // the answer reached the screen without a crash (the tabs' adapter read the missing province's name)
        assertNull(crash[0]);
        assertSame(tabs, fragment.tabIndicatorAdapter); // the site tab stays on 广东省
    }
}
