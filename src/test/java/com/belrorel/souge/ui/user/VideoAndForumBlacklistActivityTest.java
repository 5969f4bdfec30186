/*
 * Checks the video and forum blacklist screen against scripted list and removal answers, without
 * signing anyone in. The first test loads two blacklisted users and checks the second row's name
 * and one-line layout. It also checks that the page holds exactly one 删除 per row, then removes
 * that user and expects the adapter to shrink and the removal request to name u-18. The second
 * test scripts a failing removal and expects the single row to stay.
 */
package com.belrorel.souge.ui.user;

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

/** L-67: the video/forum blacklist: the users the server lists, and taking one off. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoAndForumBlacklistActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    @Test
    public void removesTheTappedUserFromTheBlacklist() {
        server.answer("/personal/filter/getBlogBlackUserList.html", "{\"status\":\"success\",\"value\":["
                + "{\"blackEUserId\":\"u-17\",\"blackNickName\":\"王五\"},{\"blackEUserId\":\"u-18\",\"blackNickName\":\"赵六\"}]}");
        VideoAndForumBlacklistActivity activity = Robolectric.buildActivity(VideoAndForumBlacklistActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waiting for the delete view as well as the child count makes sure both rows are bound
        // before any of them is read.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() == 2
                && recycler.getChildAt(1).findViewById(R.id.delete) != null));
        View second = recycler.getChildAt(1);
        assertEquals("赵六", ((TextView) second.findViewById(R.id.name)).getText().toString());
        // a row is one line (picture, name, 删除; they stood stacked), and the page has no 删除 of its own
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(second, R.id.head_image, R.id.name, R.id.delete);
        java.util.ArrayList<View> deletes = new java.util.ArrayList<>();
        // findViewsWithText searches the whole window, so a count of 2 with two rows rules out any
        // 删除 outside the list.
        activity.getWindow().getDecorView().findViewsWithText(deletes, "删除", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, deletes.size());

        second.findViewById(R.id.delete).performClick();
        // Polls the adapter's item count, which drops from 2 to 1 when the tapped user is taken
        // off; the recorded uid then shows the second row, u-18, was the one sent.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 1));
        assertEquals("u-18", server.request("/personal/filter/removeBlackUser.html").fields.get("uid"));
    }

    @Test
    public void aRefusedRemovalKeepsTheRow() {
        server.answer("/personal/filter/getBlogBlackUserList.html",
                "{\"status\":\"success\",\"value\":[{\"blackEUserId\":\"u-17\",\"blackNickName\":\"王五\"}]}");
        // A fail status with an errorTip refuses the removal while the list answer still succeeds.
        server.answer("/personal/filter/removeBlackUser.html", "{\"status\":\"fail\",\"errorTip\":\"操作失败\"}");
        VideoAndForumBlacklistActivity activity = Robolectric.buildActivity(VideoAndForumBlacklistActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() == 1
                && recycler.getChildAt(0).findViewById(R.id.delete) != null));
        recycler.getChildAt(0).findViewById(R.id.delete).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/filter/removeBlackUser.html") != null));
        // The result is ignored: this wait only gives a wrongly applied removal time to show, and
        // the assertion after it decides the test.
        ScreenTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() != 1);
        assertEquals(1, recycler.getAdapter().getItemCount());
    }
}
