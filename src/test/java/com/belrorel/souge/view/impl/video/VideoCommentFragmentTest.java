/*
 * Checks the comment list under a video and the sheet used to write a comment. setUp registers one
 * comment (id 91 by u5) for the comment query, builds post 42 with commentTimes 1, and adds
 * VideoCommentFragment with commitNow so its view exists as soon as setUp returns. The tests read
 * the count label and the loaded rows, send a comment through the input sheet, tap send with
 * nothing typed, and delete the user's own comment through two dialogs. Requests are checked by
 * the fields the fake server recorded.
 */
package com.belrorel.souge.view.impl.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.belrorel.souge.view.impl.video.fragment.VideoCommentBottomSheetDialogFragment;
import com.belrorel.souge.view.impl.video.fragment.VideoCommentFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-26: the comments under a video, and commenting through the input sheet (Blog under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoCommentFragmentTest {

    private SougeServer server;
    private FragmentActivity activity;
    private VideoCommentFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        server.answer("/weibo/getWeiBoComment.html", "{\"list\":[{\"id\":91,\"blogId\":42,\"eUserId\":\"u5\","
                + "\"username\":\"老赵\",\"content\":\"这羽毛漂亮\",\"createDate\":1700000000000,\"prieseTimes\":1}]}");
        activity = ScreenTestSupport.host();
        Blog blog = PostTestSupport.blog(42);
        // commentTimes 1 is what the count label shows as 1评论.
        blog.commentTimes = 1;
        fragment = VideoCommentFragment.getInstance(blog);
        // commitNow creates the view at once, so getView is non-null in every test.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void showsTheCommentsOfTheVideo() {
        assertEquals("1评论", ((TextView) fragment.getView().findViewById(R.id.count)).getText().toString());
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        // Rows come from the server's answer after the fragment loads, so the test polls until the
        // adapter holds at least one comment.
        assertTrue(ScreenTestSupport.waitUntil(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() >= 1));
        assertEquals("42", server.request("/weibo/getWeiBoComment.html").fields.get("blogId"));
        // the commenter's picture stands beside the name, not alone above it
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() >= 1 && list.getChildAt(0).getWidth() > 0));
        android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(0);
        android.view.View img = row.findViewById(R.id.img), name = row.findViewById(R.id.name);
        // The name's bounds are moved into the row's coordinates, because its own left and top are
        // relative to its direct parent.
        android.graphics.Rect at = new android.graphics.Rect(0, 0, name.getWidth(), name.getHeight());
        row.offsetDescendantRectToMyCoords(name, at);
        // The picture ends at or before the name's left edge and the name starts above the
        // picture's bottom, so the two sit side by side.
        assertTrue(img.getRight() <= at.left && at.top < img.getBottom());
    }

    @Test
    public void commentsThroughTheInputSheet() {
        fragment.getView().findViewById(R.id.comment).performClick();
        // The input sheet is shown through a transaction; flushing it lets the sheet be found by
        // its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        VideoCommentBottomSheetDialogFragment sheet = (VideoCommentBottomSheetDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("VideoCommentBottomSheetDialogFragment");
        ((EditText) sheet.getView().findViewById(R.id.comment)).setText(" 赞一个 ");
        sheet.getView().findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/weibo/comment.html") != null));
        // The typed " 赞一个 " must arrive trimmed as 赞一个.
        assertEquals("赞一个", server.request("/weibo/comment.html").fields.get("content"));
        assertEquals("42", server.request("/weibo/comment.html").fields.get("blogId"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        // The send button on the fragment is tapped while nothing is typed; a 请输入 toast shows and
        // nothing is sent.
        fragment.getView().findViewById(R.id.btn).performClick();
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/weibo/comment.html"));
    }

    @Test
    public void deletingMyCommentTakesItOffTheList() {
        // the signed-in user is 老赵, who wrote the comment
        com.belrorel.souge.bean.user.User me = com.belrorel.souge.model.SGTXTaskManager.getInstance().getUser();
        // Setting uid to u5, the comment's author, makes the comment the signed-in user's own.
        me.uid = "u5";
        com.belrorel.souge.model.SGTXTaskManager.getInstance().setUser(me);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Waits for both the data and a laid-out row, since the row is clicked next.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() == 1 && list.getChildCount() >= 1));
        // The answers are replaced before the clicks: delete succeeds and the reload that follows
        // returns an empty list.
        server.answer("/weibo/userIndex/deleteComment.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        server.answer("/weibo/getWeiBoComment.html", "{\"list\":[]}");
        list.getChildAt(0).performClick();
        // The row's click opens a menu with 删除, then a confirmation with 确定; each is tapped in the
        // newest dialog.
        assertTrue(OrderTestSupport.clickText(ScreenTestSupport.latestDialog().getWindow().getDecorView(), "删除"));
        assertTrue(OrderTestSupport.clickText(ScreenTestSupport.latestDialog().getWindow().getDecorView(), "确定"));
        // the deleted comment leaves the list
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().isEmpty()));
        // The delete request names comment 91.
        assertEquals("91", server.request("/weibo/userIndex/deleteComment.html").fields.get("commentId"));
    }
}
