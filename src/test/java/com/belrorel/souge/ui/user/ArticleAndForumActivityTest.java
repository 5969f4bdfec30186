/*
 * Tests the list of comments others left on my posts. setUp starts the stub server, signs in, and
 * stubs an empty news-comment page and a one-row post-comment page; the screen, opened with an
 * empty UnReadMessage, fetches them with the login key. The first test checks a row's name and
 * text, then checks that its reply control opens ForumCommentActivity with the post, the comment
 * and the commenter. The second queues replies so a later page is refused, then checks that
 * tapping the retry row loads that page.
 */
package com.belrorel.souge.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.UnReadMessage;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.forum.ForumCommentActivity;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-65: comments I received on my posts, and answering one. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ArticleAndForumActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-14", "我", "key-14");
        // News comments come back empty, so every row shown comes from the post-comment reply
        // below.
        server.answer("/personal/getNewsComments.html", "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":[]}}");
        server.answer("/personal/getWeiboComments.html", "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":["
                + "{\"id\":7001,\"blogId\":301,\"username\":\"小李\",\"content\":\"好鸽！\",\"commentType\":\"WeiboComment\","
                + "\"createDate\":1700000000000,\"blog\":{\"id\":301,\"videoImg\":\"\",\"imgs\":\"\",\"title\":\"我的鸽子\"}}]}}");
    }

    @Test
    public void showsACommentOnMyPostAndOpensTheReply() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleAndForumActivity.class);
        intent.putExtra("data", new UnReadMessage());
        ArticleAndForumActivity activity = Robolectric.buildActivity(ArticleAndForumActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // The wait covers the adapter's data, a created row and that row's reply view, because
        // rows are inflated after the data arrives and the click below needs that view.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 1 && recycler.getChildCount() >= 1
                && recycler.getChildAt(0).findViewById(R.id.reply) != null));
        assertEquals("key-14", server.request("/personal/getWeiboComments.html").fields.get("key"));
        View row = recycler.getChildAt(0);
        assertEquals("小李", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("好鸽！", ((TextView) row.findViewById(R.id.comment)).getText().toString());
        // the row reads head then name (with time) on one line (head, name, time, post and 回复 stood stacked)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(row, R.id.head_view, R.id.name);

        row.findViewById(R.id.reply).performClick();
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForumCommentActivity.class.getName(), reply.getComponent().getClassName());
        // blogId 301 and commentId 7001 are the post's id and the comment's id from the reply;
        // both are read as longs with 0 as the default, so a missing extra fails the check.
        assertEquals(301L, reply.getLongExtra("blogId", 0));
        assertEquals(7001L, reply.getLongExtra("commentId", 0));
        assertEquals("小李", reply.getStringExtra("name"));
    }

    /** L-65: a later page the server refuses shows the retry row, and the retry asks for that page again. */
    @Test
    public void aRefusedLaterPageIsAskedForAgainOnRetry() {
        // A row template: String.format fills in the id and the username, so the two pages differ
        // only in those.
        String row = "{\"id\":%d,\"blogId\":301,\"username\":\"%s\",\"content\":\"好鸽！\",\"commentType\":\"WeiboComment\","
                + "\"createDate\":1700000000000,\"blog\":{\"id\":301,\"videoImg\":\"\",\"imgs\":\"\",\"title\":\"我的鸽子\"}}";
        // The queued replies are used before the standing answer. This first page says hasNextPage
        // true, so the list asks for more; the next reply refuses that page; the standing answer
        // then serves the requests after.
        server.answerNext("/personal/getWeiboComments.html", "{\"status\":\"success\",\"value\":{\"hasNextPage\":true,\"list\":["
                + String.format(row, 7001, "小李") + "]}}");
        server.answerNext("/personal/getWeiboComments.html", "{\"status\":\"fail\",\"errorTip\":\"服务器忙\"}");
        server.answer("/personal/getWeiboComments.html", "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":["
                + String.format(row, 7002, "小王") + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleAndForumActivity.class);
        intent.putExtra("data", new UnReadMessage());
        ArticleAndForumActivity activity = Robolectric.buildActivity(ArticleAndForumActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();

        // The retry row is found by its text, and its appearance shows that the refused page put
        // the list into its load-failed state instead of ending it.
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.shownText(recycler, "加载失败，请点我重试") != null));
        ScreenTestSupport.shownText(recycler, "加载失败，请点我重试").performClick();
        // Two items means 7001 from the first page was kept and 7002 was added from the retried
        // page, whose request carries pageNum 1.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() == 2));
        assertEquals("1", server.request("/personal/getWeiboComments.html").fields.get("pageNum"));
    }
}
