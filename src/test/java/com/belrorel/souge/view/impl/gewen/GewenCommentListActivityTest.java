/*
 * Checks the comment list of one news article, opened with a TodayNews under data, against a local
 * server. The first test answers one comment, reads its row, checks the foot bar and how the row
 * is laid out, then taps the like count and waits for it to go from 2 to 3. The second test queues
 * a good first page, a malformed second page and an empty standing answer. It then checks that the
 * retry after the failed page asks for the same pageNum again. Rows are read through row, which
 * binds a fresh holder from the adapter rather than one the RecyclerView laid out.
 */
package com.belrorel.souge.view.impl.gewen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** V-31: reading the comments of a news article and liking one (opened with the TodayNews under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GewenCommentListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
    }

    /**
     * Creates a holder and binds it at the item's adapter position, offset by the header views, so
     * a row can be read even when the list has not laid it out. The returned view is detached and
     * unmeasured. Each call binds again from the adapter's current data.
     */
    private static View row(RecyclerView list, int index) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        int position = index + adapter.getHeaderLayoutCount();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void showsTheCommentsAndSendsALike() {
        // The answer's prieseTimes 2 is what the support count must show, and id 71 is what a like
        // must send as newsCommentId.
        server.answer("/news/loadNewsComments.html", "{\"list\":[{\"id\":71,\"newsId\":5,\"eUserId\":\"u3\","
                + "\"username\":\"老李\",\"content\":\"写得好\",\"createDate\":1700000000000,\"prieseTimes\":2,"
                + "\"currentUserIsPrised\":false}],\"currentPage\":0,\"totalPage\":1}");
        server.answer("/news/priseNewsComment.html", "{\"status\":\"success\",\"value\":true}");
        TodayNews news = new TodayNews();
        news.id = 5;
        news.title = "春季赛报道";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GewenCommentListActivity.class);
        intent.putExtra("data", news);
        GewenCommentListActivity activity = Robolectric.buildActivity(GewenCommentListActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() >= 1));
        // newsId comes from the TodayNews placed in the intent, id 5.
        assertEquals("5", server.request("/news/loadNewsComments.html").fields.get("newsId"));
        // its share control shows its word (it was a bare grey square)
        assertEquals("分享", ScreenTestSupport.wordOn(activity.findViewById(R.id.share)));
        // 写评论, 评论, 收藏 and 分享 stand in one bar at the foot (分享, 评论 and 收藏 were stacked at the left)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine((View) activity.findViewById(R.id.share).getParent().getParent(), R.id.content, R.id.comment, R.id.love, R.id.share);
        View row = row(list, 0);
        assertEquals("老李", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("写得好", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.support)).getText().toString());
        // the commenter's picture stands beside the name, not alone above it
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        View img = row.findViewById(R.id.img), name = row.findViewById(R.id.name);
        // The name's bounds start in its own coordinates. offsetDescendantRectToMyCoords moves
        // them into the row's coordinates before they are compared with img's edges, which are
        // taken as they stand.
        android.graphics.Rect at = new android.graphics.Rect(0, 0, name.getWidth(), name.getHeight());
        ((android.view.ViewGroup) row).offsetDescendantRectToMyCoords(name, at);
        // The picture must end at or before the name's left edge, and the name must start above
        // the picture's bottom. Together these mean the two share a band rather than stack.
        assertTrue(img.getRight() <= at.left && at.top < img.getBottom());

        // The tap lands on the freshly bound row's count. It must still send the like for comment
        // 71.
        row.findViewById(R.id.support).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/news/priseNewsComment.html") != null));
        assertEquals("71", server.request("/news/priseNewsComment.html").fields.get("newsCommentId"));
        // the list is redrawn from the updated comment
        assertTrue(ScreenTestSupport.waitUntil(() -> "3".equals(((TextView) row(list, 0).findViewById(R.id.support)).getText().toString())));
    }

    @Test
    public void aRetryAfterAFailedPageAsksForThatPage() {
        String page = "/news/loadNewsComments.html";
        // answerNext queues one-off answers that are served in order ahead of the standing answer.
        // The first request gets one comment, the second gets text that is not JSON, and any later
        // request gets the empty list.
        server.answerNext(page, "{\"list\":[{\"id\":71,\"newsId\":5,\"username\":\"老李\",\"content\":\"写得好\"}]}");
        server.answerNext(page, "not a page");
        server.answer(page, "{\"list\":[]}");
        TodayNews news = new TodayNews();
        news.id = 5;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GewenCommentListActivity.class);
        intent.putExtra("data", news);
        GewenCommentListActivity activity = Robolectric.buildActivity(GewenCommentListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // A lambda cannot assign a local variable, so a one-element array holds the retry view the
        // wait finds.
        TextView[] retry = new TextView[1];
        // Because && short-circuits, the retry text is searched for only once two requests were
        // made and none is pending. The assignment inside the condition keeps the view that was
        // found.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == 2
                && server.pending() == 0 && (retry[0] = ScreenTestSupport.shownText(root, "加载失败，请点我重试")) != null));
        // The failed second request asked for page 1.
        assertEquals("1", server.request(page).fields.get("pageNum"));
        retry[0].performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == 3));
        // The retry asks for page 1 again, not the page after it.
        assertEquals("1", server.request(page).fields.get("pageNum"));
    }
}
