/*
 * Robolectric tests of the "my posts" screen, loading from /bbs/getUserPage.html for the signed-in
 * me-1. The first test loads two posts, swaps in an empty later page so paging settles, deletes
 * the first row through the confirm dialog and expects exactly one fewer row. The second test
 * checks that a layout-4 post with only two images still renders its title.
 */
package com.belrorel.souge.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** P-63: my posts, one of them deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ForumManageActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
    }

    @Test
    public void listsMyPostsAndDeletesOne() {
        // Page 0 holds posts 55 and 56, both layout 1. Post 55 is the first row and the one
        // deleted below.
        server.answer("/bbs/getUserPage.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":55,\"layout\":1,\"nickName\":\"我\",\"title\":\"今天放飞\",\"content\":\"训放\",\"createDate\":1700000000000},"
                + "{\"id\":56,\"layout\":1,\"nickName\":\"我\",\"title\":\"明天比赛\",\"content\":\"五百公里\",\"createDate\":1700000000000}]}}");
        server.answer("/weibo/userIndex/deleteBlog.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        ForumManageActivity activity = Robolectric.buildActivity(ForumManageActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 2 && recycler.getChildCount() >= 1));
        // The page request identifies the owner by uid, the logged-in id me-1.
        assertEquals("me-1", server.request("/bbs/getUserPage.html").fields.get("uid"));
        // the next pages are empty: the list stays as it is
        server.answer("/bbs/getUserPage.html", "{\"status\":\"success\",\"value\":{\"currentPage\":1,\"list\":[]}}");
        // Waits for the pageNum 1 request to finish and the adapter to stop loading, so that
        // "before" is taken from a settled list. The wait's result is not asserted.
        ScreenTestSupport.waitUntil(() -> server.requests().stream().anyMatch(r -> "1".equals(r.fields.get("pageNum"))) && !adapter.isLoading());
        int before = adapter.getData().size();

        recycler.getChildAt(0).findViewById(R.id.delete).performClick();
        // The delete button only asks for confirmation; the request is sent from the dialog's ok
        // button.
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        // Expects exactly one row fewer, for example 2 before and 1 after.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() == before - 1));
        assertEquals("55", server.request("/weibo/userIndex/deleteBlog.html").fields.get("blogId"));
    }

    @Test
    public void listsMyPostWithTwoPicturesInTheThreePictureRow() {
        // Layout 4 with two comma-separated image paths: a three-picture layout given only two
        // pictures must still render its row.
        server.answer("/bbs/getUserPage.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":57,\"layout\":4,\"nickName\":\"我\",\"title\":\"两张照片\",\"content\":\"训放\",\"createDate\":1700000000000,"
                + "\"imgs\":\"img/a.jpg,img/b.jpg\"}]}}");
        ForumManageActivity activity = Robolectric.buildActivity(ForumManageActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() >= 1
                && recycler.getChildAt(0).findViewById(R.id.title) != null));
        assertEquals("两张照片", ((TextView) recycler.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
