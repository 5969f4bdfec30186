/*
 * Tests a past live's detail screen, opened with a Live under "data". The title and coin total
 * come straight from that Live, with no request. The gift and lot tabs each ask for pages by
 * liveId along with the login key. The second test makes a later gift page fail. That failure
 * shows a retry footer, and tapping it must ask for the same page number again.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.host.HostMyLiveDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-55: a past live's gifts and lots, opened from the host's finished-lives list (data = Live). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HostMyLiveDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    @Test
    public void showsTheLiveAndAsksForItsGiftRecords() {
        // The gift tab's single row and the lot tab's single lot; the last check finds each row by
        // these names.
        server.answer("/live/host/getLiveGiftItemPageByLiveId.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"nickName\":\"小李\",\"giftName\":\"鲜花\",\"itemTotalGift\":2,\"itemTotalPigeonCoin\":20,\"createTime\":1700000000000}]}}");
        server.answer("/live/host/getAuctionPigeonPageByLiveId.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":5,\"auctionTitle\":\"雨点公\",\"beginPrice\":10000,\"eachAddPrice\":1000,\"status\":\"已结束\"}]}}");
        Live live = new Live();
        live.id = 88;
        live.title = "秋季拍卖专场";
        live.totalPigeonCoin = 1314;
        live.totalPrice = 250000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostMyLiveDetailActivity.class);
        intent.putExtra("data", live);
        HostMyLiveDetailActivity activity = Robolectric.buildActivity(HostMyLiveDetailActivity.class, intent).setup().get();

        // These come from the Live extra, so they are checked right after setup without waiting.
        assertEquals("秋季拍卖专场", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("1314", ((TextView) activity.findViewById(R.id.gebi)).getText().toString());
        // The gift request is asynchronous; waiting until one is recorded makes its fields safe to
        // read.
        assertTrue(LiveTestSupport.waitUntil(() -> server.request("/live/host/getLiveGiftItemPageByLiveId.html") != null));
        SougeServer.Recorded request = server.request("/live/host/getLiveGiftItemPageByLiveId.html");
        assertEquals("88", request.fields.get("liveId"));
        // The login key set in setUp must travel with each request.
        assertEquals("key-host", request.fields.get("key"));
        // each tab's row has its picture beside its words (they stood stacked under it)
        LiveTestSupport.assertEachTabsRowHasItsPictureBeside(activity, "小李", "雨点公");
    }

    /** A gift page that failed is asked for again when the host taps retry (the retry skipped it). */
    @Test
    public void aFailedGiftPageIsAskedForAgainOnRetry() {
        String page = "/live/host/getLiveGiftItemPageByLiveId.html";
        // The first gift request gets one row. Every later one gets the 502 page, so loading the
        // next page fails.
        server.answerNext(page, "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"nickName\":\"小李\",\"giftName\":\"鲜花\",\"itemTotalGift\":2,\"itemTotalPigeonCoin\":20,\"createTime\":1700000000000}]}}");
        server.answer(page, "<html>502 Bad Gateway</html>");
        server.answer("/live/host/getAuctionPigeonPageByLiveId.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        Live live = new Live();
        live.id = 88;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostMyLiveDetailActivity.class);
        intent.putExtra("data", live);
        HostMyLiveDetailActivity activity = Robolectric.buildActivity(HostMyLiveDetailActivity.class, intent).setup().get();

        TextView[] retry = new TextView[1];
        assertTrue(LiveTestSupport.waitUntil(() -> (retry[0] = ScreenTestSupport.shownText(activity.getWindow().getDecorView(), "加载失败，请点我重试")) != null));
        // The request that failed was for page 1; page 0 was the one answered with a row.
        assertEquals("1", server.request(page).fields.get("pageNum"));
        // Re-scripted to succeed before the tap, so the retry's reply is an empty page.
        server.answer(page, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        // Counts the gift requests made so far; the wait below passes only when a new one arrives.
        long asked = server.requests().stream().filter(r -> page.equals(r.path)).count();
        retry[0].performClick();
        assertTrue(LiveTestSupport.waitUntil(() -> server.requests().stream().filter(r -> page.equals(r.path)).count() > asked));
        // The retry must ask for page 1 again, not skip to page 2.
        assertEquals("1", server.request(page).fields.get("pageNum"));
    }
}
