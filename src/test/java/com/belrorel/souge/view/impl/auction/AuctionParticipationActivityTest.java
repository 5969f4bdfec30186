/*
 * Tests the list of auctions the user bid in, the screen's first tab, whose RecyclerView exists
 * only once its lazily shown fragment loads. setUp answers the won-auctions path with an empty
 * list, so only the participation history path feeds this tab. Tests stub the history path with an
 * item and an ad, or with a page that fails. They poll until rows are bound, then check the rows'
 * text and layout, the key and pageNum sent, and that a refused page is requested again under the
 * same number.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-36: the auctions I bid in (first tab), opened from the Me tab with no extras. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionParticipationActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        // Keeps the won-auctions path answered with no items for both tests.
        server.answer("/personal/auctionBuyer/getAuctionPigeonBidSuccessFinally.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
    }

    @Test
    public void listsTheRunningAuctionsIBidInWithoutAds() {
        long now = System.currentTimeMillis();
        // currentPrice 123400 reads ¥1234.00 and bidTimes 3 reads /3次出价; endDate three hours ahead
        // keeps the item running, and the second item carries ad true.
        server.answer("/personal/auctionBuyer/getAuctionPigeonPartInHistory.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":11,\"auctionTitle\":\"春拍一号\",\"nickName\":\"老王鸽舍\",\"currentPrice\":123400,\"bidTimes\":3,"
                + "\"readTimes\":\"56\",\"currentTime\":" + now + ",\"endDate\":" + (now + 3 * 3600 * 1000L) + "},"
                + "{\"id\":12,\"ad\":true,\"auctionTitle\":\"广告\"}]}}");
        AuctionParticipationActivity activity = Robolectric.buildActivity(AuctionParticipationActivity.class).setup().get();

        // The tab's list appears once its lazy fragment is shown.
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            // The list is looked up inside the poll because it does not exist until the fragment
            // has been shown.
            RecyclerView shown = activity.findViewById(R.id.rv_list);
            return shown != null && shown.getAdapter() != null && AuctionTestSupport.rows(shown) >= 1;
        }));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The ad is left out of the list.
        for (Object item : AuctionTestSupport.data(list)) {
            // Every item left must be id 11, so the ad with id 12 is dropped from the adapter's
            // data, not merely hidden.
            assertEquals(11L, ((AuctionPigeon) item).id);
        }
        View row = AuctionTestSupport.bindRow(list, 0);
        assertEquals("春拍一号", AuctionTestSupport.text(row, R.id.title));
        assertEquals("老王鸽舍", AuctionTestSupport.text(row, R.id.project));
        assertEquals("¥1234.00", AuctionTestSupport.text(row, R.id.price));
        assertEquals("/3次出价", AuctionTestSupport.text(row, R.id.count));
        // the picture stands beside the title, the bid count beside the price
        View shown = AuctionTestSupport.shownRow(list, 0);
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(shown, R.id.img, R.id.title);
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(shown, R.id.price, R.id.count);

        // The first history request is the one read, and it asks for page 0.
        SougeServer.Recorded request = server.firstRequest("/personal/auctionBuyer/getAuctionPigeonPartInHistory.html");
        assertEquals(AuctionTestSupport.KEY, request.fields.get("key"));
        assertEquals("0", request.fields.get("pageNum"));
    }

    /** A later page that the server refuses can be asked for again, and the retry asks for that page. */
    @Test
    public void aRefusedLaterPageIsAskedForAgain() {
        String path = "/personal/auctionBuyer/getAuctionPigeonPartInHistory.html";
        // Answers in turn: page 0 with one item, a fail for the next page, then an empty success
        // for every call after.
        server.answerNext(path, "{\"status\":\"success\",\"value\":{\"list\":[{\"id\":11,\"auctionTitle\":\"春拍一号\"}]}}")
                .answerNext(path, "{\"status\":\"fail\",\"errorTip\":\"服务器繁忙\"}")
                .answer(path, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        AuctionParticipationActivity activity = Robolectric.buildActivity(AuctionParticipationActivity.class).setup().get();

        assertTrue(AuctionTestSupport.waitUntil(() -> {
            // The retry footer with this text appears inside the list once the second page has
            // failed.
            View retry = AuctionTestSupport.findText(activity.findViewById(R.id.rv_list), "加载失败，请点我重试");
            return retry != null && retry.isShown();
        }));
        AuctionTestSupport.findText(activity.findViewById(R.id.rv_list), "加载失败，请点我重试").performClick();
        // Three history requests in all: page 0, the refused page 1 and the retry.
        assertTrue(AuctionTestSupport.waitUntil(() -> server.requests().stream().filter(r -> r.path.equals(path)).count() == 3));
        // The request read here carries pageNum 1, so the failure did not advance the page number.
        assertEquals("1", server.request(path).fields.get("pageNum"));
    }
}
