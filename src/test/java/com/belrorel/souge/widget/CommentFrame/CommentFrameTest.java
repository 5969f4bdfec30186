/*
 * Runs the seller-review frame under Robolectric against the local SougeServer from
 * AreaTestSupport: tests answer the comment page path, build the frame through showFrame, wait
 * with waitUntil for tabs and rows to appear, then read views or the recorded request fields. Two
 * tests take the list's pull-up listener out by reflection and call it directly, to check which
 * page is asked for after a pull-up that fails or is refused. The back-button test needs no server
 * answer.
 */
package com.belrorel.souge.widget.CommentFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.exhibitionHall.AreaTestSupport;
import com.belrorel.souge.widget.CommentFrame.fragment.evaluation.BusinessEvaluationGoodFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P-45: a seller's reviews in the comment frame, four tabs (all / good / average / bad). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CommentFrameTest {

    /**
     * The one path every test answers and looks up in the server's recorded requests.
     */
    private static final String PAGE = "/auction/getSellerCommentHistoryPage.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets the server returned by AreaTestSupport.start before it runs, answers
        // paths on it and reads back what was asked.
        server = AreaTestSupport.start();
    }

    @Test
    public void showsTheSellersCountsAndReviewsWithMaskedNames() {
        // One review: a three-character nickname for the masking check, degree 5 for the stars, an
        // empty img.
        server.answer(PAGE, "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":1,\"nickName\":\"张三丰\",\"content\":\"鸽子很精神\",\"img\":\"\",\"degree\":5,\"createDate\":1700000000000}]}}");
        CommentFrame frame = showFrame();

        FixedIndicatorView tabs = frame.findViewById(R.id.tab_indicator);
        assertTrue(AreaTestSupport.waitUntil(() -> tabs.getChildCount() == 4));
        assertEquals("全部评价", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Tab counts come from the User built in showFrame: goodCommentTimes 12 gives 好评(12) and
        // badCommentTimes 0 gives 差评(0).
        assertEquals("好评(12)", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("差评(0)", ((TextView) tabs.getChildAt(3)).getText().toString());

        assertTrue(AreaTestSupport.waitUntil(() -> server.request(PAGE) != null));
        SougeServer.Recorded request = server.firstRequest(PAGE);
        // The first request is for the all tab, type 0, of seller-9, and pages start at 0.
        assertEquals("seller-9", request.fields.get("eUserId"));
        assertEquals("0", request.fields.get("type"));
        assertEquals("0", request.fields.get("pageNum"));

        PullToRefreshListView list = frame.findViewById(R.id.pullToRefreshListView);
        assertNotNull(list);
        ListView listView = list.getRefreshableView();
        // Waits until the adapter holds the review and a laid-out row with a name view exists,
        // since findRow gives null before rows are laid out.
        assertTrue(AreaTestSupport.waitUntil(() -> listView.getAdapter() != null
                && listView.getAdapter().getCount() >= 1 && findRow(listView) != null));
        // Nicknames of three characters keep only the first.
        assertEquals("张**", ((TextView) findRow(listView).findViewById(R.id.name)).getText().toString());
        // a review of degree 5: five stars, all filled
        RatingBar stars = findRow(listView).findViewById(R.id.commentStar);
        assertEquals(5, stars.getNumStars());
        assertEquals(5f, stars.getRating(), 0f);
        // the buyer's picture stands beside the name (it stood above it)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(findRow(listView), R.id.img, R.id.name);
    }

    /**
     * Returns the first list child holding a name view, or null when none is laid out yet;
     * children without R.id.name are passed over.
     */
    private static View findRow(ListView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child.findViewById(R.id.name) != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Builds a bare FragmentActivity, makes the frame its content and hands it a seller with uid
     * seller-9 and review counts 12, 1 and 0; the tests then wait for the tabs and first page
     * request that follow.
     */
    private static CommentFrame showFrame() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        CommentFrame frame = new CommentFrame(activity, null);
        activity.setContentView(frame);
        User seller = new User();
        seller.uid = "seller-9";
        seller.goodCommentTimes = 12;
        seller.normalCommentTimes = 1;
        seller.badCommentTimes = 0;
        // As ExhibitionDetailActivity shows it: user, fragment manager, then the tabs.
        frame.setUser(seller);
        frame.setFragmentManager(activity.getSupportFragmentManager());
        frame.setIndicatorAdapter();
        return frame;
    }

    /** A pull-up whose request fails, then another pull-up, asks again for that page (it skipped to the next). */
    @Test
    @SuppressWarnings("unchecked")
    public void aPullUpAfterAFailedPageAsksForThatPage() throws Exception {
        // An empty first page brings the 没有更多了 toast, which marks the first load as finished
        // before the pull-ups.
        server.answer(PAGE, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        CommentFrame frame = showFrame();
        assertTrue(AreaTestSupport.waitUntil(() -> ShadowToast.showedToast("没有更多了")));
        PullToRefreshListView list = frame.findViewById(R.id.pullToRefreshListView);
        // The listener sits in PullToRefreshBase's private mOnRefreshListener2 field; reading it
        // by reflection lets the test call onPullUpToRefresh without a touch gesture.
        java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);

        // answerNext answers only the next request, here with a body that is not JSON, so this
        // pull-up fails with the network-error toast.
        server.answerNext(PAGE, "not a page");
        pull.onPullUpToRefresh(list);
        assertTrue(AreaTestSupport.waitUntil(() -> ShadowToast.showedToast("网络异常，请检查网络后重试")));
        pull.onPullUpToRefresh(list);
        // Three page requests in all (first load, failed pull-up, retry) and none pending, so the
        // retry has finished.
        assertTrue(AreaTestSupport.waitUntil(() -> server.requests().stream().filter(r -> PAGE.equals(r.path)).count() == 3 && server.pending() == 0));
        // The first load took page 0, so the retry must ask for page 1 again, not page 2.
        assertEquals("1", server.request(PAGE).fields.get("pageNum"));
    }

    /** On the good tab, a pull-up that the server refuses, then another pull-up, asks again for that page. */
    @Test
    @SuppressWarnings("unchecked")
    public void aGoodTabPullUpAfterARefusedPageAsksForThatPage() throws Exception {
        server.answer(PAGE, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        CommentFrame frame = showFrame();
        FixedIndicatorView tabs = frame.findViewById(R.id.tab_indicator);
        assertTrue(AreaTestSupport.waitUntil(() -> tabs.getChildCount() == 4));
        // The second tab is the good tab; its requests carry type 1.
        tabs.getChildAt(1).performClick();
        assertTrue(AreaTestSupport.waitUntil(() -> server.request(PAGE) != null
                && "1".equals(server.request(PAGE).fields.get("type")) && server.pending() == 0));
        // The good tab's list lives in its BusinessEvaluationGoodFragment, found among the
        // activity's fragments.
        Fragment good = ((FragmentActivity) frame.getContext()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BusinessEvaluationGoodFragment).findFirst().get();
        PullToRefreshListView list = good.getView().findViewById(R.id.pullToRefreshListView);
        java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);

        // A fail status with an errorTip is a refusal rather than an unreadable reply; it answers
        // only this pull-up.
        server.answerNext(PAGE, "{\"status\":\"fail\",\"errorTip\":\"稍后再试\"}");
        pull.onPullUpToRefresh(list);
        assertTrue(AreaTestSupport.waitUntil(() -> server.pending() == 0 && "1".equals(server.request(PAGE).fields.get("pageNum"))
                && !ShadowDialog.getLatestDialog().isShowing()));
        pull.onPullUpToRefresh(list);
        // Counts only type 1 requests: the tab's first load, the refused pull-up and the retry.
        assertTrue(AreaTestSupport.waitUntil(() -> server.requests().stream().filter(r -> PAGE.equals(r.path)
                && "1".equals(r.fields.get("type"))).count() == 3 && server.pending() == 0));
        assertEquals("1", server.request(PAGE).fields.get("pageNum"));
    }

    @Test
    public void theBackButtonHidesTheFrameAndTellsTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentFrame frame = new CommentFrame(activity, null);
        activity.setContentView(frame);
        // A one-element array lets the lambda record the call.
        boolean[] told = {false};
        frame.setFrameGoneListener(() -> told[0] = true);

        frame.findViewById(R.id.back).performClick();

        assertEquals(View.GONE, frame.getVisibility());
        assertTrue(told[0]);
    }
}
