/*
 * Robolectric tests of the seller's auction screens against a SougeServer started by
 * AuctionTestSupport. AuctionAuctioningActivity pages through getAuctionProjectsByType with type 1
 * from page 0, and a row tap opens AuctionAuctioningDetailActivity with that AuctionProject under
 * "data". When a later page fails, its retry row must ask for the same page again. The detail
 * screen loads one session's pigeons from getAuctionProjectDetail and shows a pigeon whose end
 * date lies before the server's current time as ended.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-43: my running auction sessions (type 1), and one session's pigeons as the seller sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionAuctioningActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server, so answers and recorded requests do not carry over.
        server = AuctionTestSupport.start();
    }

    @Test
    public void listsMyRunningSessionsAndOpensOne() {
        server.answer("/personal/auctionTrade/getAuctionProjectsByType.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":5,\"projectTitle\":\"秋季精品拍卖\"},{\"id\":6,\"projectTitle\":\"幼鸽专场\"}]}}");
        AuctionAuctioningActivity activity = Robolectric.buildActivity(AuctionAuctioningActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Loading is asynchronous; the check waits until both sessions are bound.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) >= 2));
        // Row 1 is the second entry of the answer, session 6.
        assertEquals("幼鸽专场", AuctionTestSupport.text(AuctionTestSupport.bindRow(list, 1), R.id.title));
        // The first request is read because the list may ask for further pages once its end shows,
        // and those carry a higher pageNum.
        SougeServer.Recorded request = server.firstRequest("/personal/auctionTrade/getAuctionProjectsByType.html");
        assertEquals("1", request.fields.get("type"));
        // Pages count from 0.
        assertEquals("0", request.fields.get("pageNum"));

        AuctionTestSupport.clickRow(list, 0);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuctionAuctioningDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 is session 5, the first entry of the answer.
        assertEquals(5L, ((AuctionProject) next.getExtras().get("data")).id);
    }

    /** Tapping retry under a page that failed to load asks for that page again, not the next one. */
    @Test
    public void retryingAFailedPageAsksForThatPage() {
        String path = "/personal/auctionTrade/getAuctionProjectsByType.html";
        // answerNext serves its reply once, after which the standing error answer applies. So page
        // 0 shows one row and every later page fails.
        server.answerNext(path, "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":5,\"projectTitle\":\"秋季精品拍卖\"}]}}");
        server.answer(path, "{\"status\":\"error\"}");
        AuctionAuctioningActivity activity = Robolectric.buildActivity(AuctionAuctioningActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The first page shows; the next one, asked for as the list's end shows, fails.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) == 1
                && AuctionTestSupport.findText(AuctionTestSupport.shownRow(list, 1), "加载失败，请点我重试").isShown()));
        // Tapping the failure text under the first row triggers the retry.
        AuctionTestSupport.findText(AuctionTestSupport.shownRow(list, 1), "加载失败，请点我重试").performClick();
        // Three calls are expected: page 0, the failed page 1, and the retry.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.shownRow(list, 0) != null
                && server.requests().stream().filter(r -> r.path.equals(path)).count() == 3));
        // The retry asks for page 1 again rather than moving on to page 2.
        assertEquals("1", server.request(path).fields.get("pageNum"));
    }

    @Test
    public void aSessionShowsItsPigeons() {
        // The same instant serves as the server's current time and as the base for the end date.
        long now = System.currentTimeMillis();
        server.answer("/auction/getAuctionProjectDetail.html", "{\"status\":\"success\","
                + "\"project\":{\"id\":5,\"projectTitle\":\"秋季精品拍卖\",\"sellerName\":\"李家鸽舍\",\"address\":\"济南\"},"
                + "\"list\":[{\"id\":21,\"auctionTitle\":\"雨点母\",\"currentPrice\":50000,\"bidTimes\":0,"
                + "\"currentTime\":" + now + ",\"endDate\":" + (now - 1000) + "}]}");
        AuctionProject project = new AuctionProject();
        project.id = 5;
        project.projectTitle = "秋季精品拍卖";
        // The session is passed as a Serializable extra, just as the list screen hands it over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionAuctioningDetailActivity.class);
        intent.putExtra("data", project);
        AuctionAuctioningDetailActivity activity =
                Robolectric.buildActivity(AuctionAuctioningDetailActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The detail list fills asynchronously; exactly one pigeon is expected.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) == 1));
        View row = AuctionTestSupport.bindRow(list, 0);
        assertEquals("雨点母", AuctionTestSupport.text(row, R.id.title));
        // The end date lies before the server's time: the pigeon shows as ended.
        assertEquals("已结束", AuctionTestSupport.text(row, R.id.time));
        // its share control shows its word (it was a bare grey square)
        assertEquals("分享", ScreenTestSupport.wordOn(activity.findViewById(R.id.share)));
        // 分享 is a bar across the page's foot (it was a 48 dp grey square at the bottom-left)
        assertEquals(list.getWidth(), activity.findViewById(R.id.share).getWidth());
    }
}
