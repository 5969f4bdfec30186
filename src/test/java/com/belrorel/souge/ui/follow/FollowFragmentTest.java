/*
 * Robolectric tests of the follow feed fragment against a scripted SougeServer. setUp starts the
 * server and signs in as u-5 with key-5, and each test scripts the loadAttentionPage answers
 * before showing the fragment. Queued answerNext replies are used first and the standing answer
 * covers every later page, so a test can shape the paging exactly. The tests then wait for the
 * BaseQuickAdapter to fill and check the rows' text, the request fields, the started activity and
 * the footer's retry path.
 */
package com.belrorel.souge.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.follow.fragment.FollowFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** L-10: the following feed: lives and videos of people I follow; a live opens its room. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FollowFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before login, so that the session's key reaches every
        // request; the first test checks it as the "key" field.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-5", "我", "key-5");
    }

    @Test
    public void showsTheFeedAndOpensTheLiveTapped() {
        // the first page holds the two rows, the next pages are empty
        server.answer("/home/loadAttentionPage.html", "{\"status\":\"success\",\"value\":{\"rowCount\":2,\"currentPage\":1,\"list\":[]}}");
        // The first request takes this queued two-row page. Later page requests fall back to the
        // empty standing answer set just above, so loading stops after two rows.
        server.answerNext("/home/loadAttentionPage.html", "{\"status\":\"success\",\"value\":{\"rowCount\":2,\"currentPage\":0,\"list\":["
                + "{\"homeSearchEnum\":\"HOME_SEARCH_APP_NAME_LIVE\",\"businessId\":3301,\"nickName\":\"鸽友甲\",\"title\":\"周末拍卖\"},"
                + "{\"homeSearchEnum\":\"HOME_SEARCH_APP_NAME_PIGEON_SHOW\",\"businessId\":77,\"nickName\":\"鸽友乙\",\"title\":\"晨训\",\"priseTimes\":6,"
                + "\"blog\":{\"id\":77,\"layout\":6}}]}}");
        FollowFragment fragment = ScreenTestSupport.show(new FollowFragment());
        RecyclerView recycler = fragment.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // Waiting for the child count as well as the data size makes sure view holders exist for
        // the two positions read below; findViewHolderForAdapterPosition would otherwise return
        // null.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() == 2 && recycler.getChildCount() >= 2));
        assertEquals("key-5", server.request("/home/loadAttentionPage.html").fields.get("key"));

        // Adapter positions count the header views, so the first data row (the live, businessId
        // 3301) sits at getHeaderLayoutCount() and the video at one past it.
        View live = recycler.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView;
        assertEquals("周末拍卖", ((TextView) live.findViewById(R.id.title)).getText().toString());
        View video = recycler.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 1).itemView;
        assertEquals("6", ((TextView) video.findViewById(R.id.prise)).getText().toString());
        // a card: the fancier's head beside the name, 赞's count on that line (all stood stacked)
        assertTrue(ScreenTestSupport.waitUntil(() -> video.getWidth() > 0));
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(video, R.id.head_view, R.id.name, R.id.prise);

        live.performClick();
        // The intent is read from the application's shadow rather than an activity's, which
        // captures a start made from the fragment.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudienceLiveEntranceActivity.class.getName(), started.getComponent().getClassName());
        // The live row's businessId 3301 travels as the long extra "data"; the default 0 would
        // show that the extra was missing.
        assertEquals(3301L, started.getLongExtra("data", 0));
    }

    /** A later page fails; the retry from the footer asks for that same page, not the one after it. */
    @Test
    public void aRetryAfterAFailedPageAsksForThatPage() {
        String page = "/home/loadAttentionPage.html";
        server.answerNext(page, "{\"status\":\"success\",\"value\":{\"rowCount\":1,\"currentPage\":0,\"list\":["
                + "{\"homeSearchEnum\":\"HOME_SEARCH_APP_NAME_LIVE\",\"businessId\":3301,\"nickName\":\"鸽友甲\",\"title\":\"周末拍卖\"}]}}");
        // The second request, the page after the first, gets a body that is not JSON, so that load
        // fails and the footer shows its retry text. Every later request gets the standing empty
        // page.
        server.answerNext(page, "not a page");
        server.answer(page, "{\"status\":\"success\",\"value\":{\"rowCount\":1,\"currentPage\":1,\"list\":[]}}");
        FollowFragment fragment = ScreenTestSupport.show(new FollowFragment());
        View root = fragment.getActivity().getWindow().getDecorView();

        // A one-element array lets the lambda below keep the TextView it finds, because a lambda
        // may only capture effectively final locals.
        TextView[] retry = new TextView[1];
        // The wait holds until exactly two page requests were made, none is pending and the retry
        // text is on screen; the assignment inside the condition captures the view for the click.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() == 2
                && server.pending() == 0 && (retry[0] = ScreenTestSupport.shownText(root, "加载失败，请点我重试")) != null));
        // The failed page asked for pageNum 1.
        assertEquals("1", server.request(page).fields.get("pageNum"));
        retry[0].performClick();
        // After the retry, the empty standing answer makes the adapter report the end, which shows
        // this toast.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("没有更多了")));
        // pageNum is still 1 after the retry: the retry repeated the failed page instead of moving
        // on to 2.
        assertEquals("1", server.request(page).fields.get("pageNum"));
    }
}
