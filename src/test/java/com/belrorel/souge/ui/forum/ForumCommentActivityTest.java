/*
 * Robolectric tests of the forum comment screen, opened with the extras its callers pass. "type"
 * true sends a comment on post 55 to /weibo/comment.html. "type" false sends a reply to comment 9,
 * with the replied name, to /weibo/commentUserComment.html. The tests check the recorded request
 * fields, the toast taken from the server's value string, and that the screen finishes only on
 * success. Blank text never reaches the server.
 */
package com.belrorel.souge.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.exhibitionHall.AreaTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** P-58: comment on a forum post, or reply to a comment, from ForumCommentActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ForumCommentActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AreaTestSupport.start();
        // Signs in with key user-key-1, which the first test expects as the "key" field of the
        // comment request.
        AreaTestSupport.signIn("user-key-1");
    }

    private ForumCommentActivity open(Intent intent) {
        return Robolectric.buildActivity(ForumCommentActivity.class, intent).setup().get();
    }

    private Intent postComment() {
        // As ForumDetailActivity opens it for a comment on the post itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumCommentActivity.class);
        // true selects the comment on the post itself, sent to /weibo/comment.html with blogId 55.
        intent.putExtra("type", true);
        intent.putExtra("blogId", 55L);
        return intent;
    }

    @Test
    public void commentOnThePostIsSentAndTheScreenCloses() {
        server.answer("/weibo/comment.html", "{\"status\":\"success\",\"value\":\"评论成功\"}");
        ForumCommentActivity activity = open(postComment());
        ((EditText) activity.findViewById(R.id.content)).setText("好鸽子");
        activity.findViewById(R.id.send).performClick();

        // Sending is asynchronous, so the test waits. The screen finishes only after the success
        // answer, which is why the request can then be read.
        assertTrue(AreaTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded request = server.request("/weibo/comment.html");
        assertEquals("55", request.fields.get("blogId"));
        assertEquals("好鸽子", request.fields.get("content"));
        assertEquals("user-key-1", request.fields.get("key"));
        // The success toast is the answer's value string, 评论成功, not a fixed text in the screen.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyCarriesTheCommentAndTheRepliedName() {
        server.answer("/weibo/commentUserComment.html", "{\"status\":\"success\",\"value\":\"回复成功\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumCommentActivity.class);
        // false switches to a reply. commentId 9 and name 李四 are sent as commentId and username.
        intent.putExtra("type", false);
        intent.putExtra("blogId", 55L);
        intent.putExtra("commentId", 9L);
        intent.putExtra("commentType", 1);
        intent.putExtra("name", "李四");
        ForumCommentActivity activity = open(intent);
        EditText content = activity.findViewById(R.id.content);
        // The hint is built from the name extra, here 回复李四.
        assertEquals("回复李四", content.getHint().toString());
        content.setText("谢谢");
        activity.findViewById(R.id.send).performClick();

        assertTrue(AreaTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded request = server.request("/weibo/commentUserComment.html");
        assertEquals("9", request.fields.get("commentId"));
        assertEquals("李四", request.fields.get("username"));
        assertEquals("谢谢", request.fields.get("content"));
    }

    @Test
    public void blankTextIsRefusedWithoutARequest() {
        ForumCommentActivity activity = open(postComment());
        ((EditText) activity.findViewById(R.id.content)).setText("   ");
        activity.findViewById(R.id.send).performClick();
        // Nothing is sent, so idling the main looper once shows the refusal toast without a wait
        // loop.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/weibo/comment.html"));
    }

    @Test
    public void anErrorAnswerKeepsTheScreenOpenAndShowsTheMessage() {
        // A status of "error" puts its value into a toast while the screen stays open for another
        // try.
        server.answer("/weibo/comment.html", "{\"status\":\"error\",\"value\":\"评论过于频繁\"}");
        ForumCommentActivity activity = open(postComment());
        ((EditText) activity.findViewById(R.id.content)).setText("再来一条");
        activity.findViewById(R.id.send).performClick();

        assertTrue(AreaTestSupport.waitUntil(() -> ShadowToast.showedToast("评论过于频繁")));
        assertFalse(activity.isFinishing());
    }
}
