/*
 * Robolectric tests for the upcoming-live flow. The entrance receives liveId 41, fetches
 * getAdvanceLiveRoomInfo, starts the preview and finishes. Robolectric only records that start, so
 * each test builds the preview itself from the recorded intent. Inside the preview, following,
 * setting the reminder and pre-bidding each hit their own endpoint, and the lot list is filled
 * from getLivingAuctionPigeon. Tapping a row opens a detail sheet filled from
 * getLiveAuctionPigeonDetail. The helpers enter and tapTheLot share the entrance-to-preview path.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.audience.AudienceLivePreviewActivity;
import com.belrorel.souge.ui.live.audience.AudienceLivePreviewEntranceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * L-36: an upcoming live (data = liveId): the entrance fetches the room and opens its preview, where the
 * viewer follows the host, sets the start reminder and places a pre-bid.
 */
@RunWith(RobolectricTestRunner.class)
// a phone-sized screen, so that the pigeon list gets room below the live's header
@Config(sdk = 35, application = Application.class, qualifiers = "w360dp-h800dp")
public class AudienceLivePreviewActivityTest {

    /**
     * The bid path is read twice, for the price field and for the lot id field.
     */
    private static final String BID = "/live/user/doLiveAuctionPigeonPrice.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-viewer", "看客", "key-viewer");
    }

    /**
     * Always asks for live 41, the id every scripted answer in this class describes.
     */
    private static AudienceLivePreviewEntranceActivity enter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceLivePreviewEntranceActivity.class);
        intent.putExtra("data", 41L);
        return Robolectric.buildActivity(AudienceLivePreviewEntranceActivity.class, intent).setup().get();
    }

    private static TextView text(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void theViewerFollowsSetsTheReminderAndPreBids() {
        // With attentioned false the follow button starts visible; the room's own lot list is
        // empty, so the single row must come from getLivingAuctionPigeon.
        server.answer("/live/user/getAdvanceLiveRoomInfo.html", "{\"status\":\"success\",\"value\":{\"attentioned\":false,"
                + "\"live\":{\"id\":41,\"title\":\"周末名鸽专场\",\"nickName\":\"赛鸽名家\",\"eUserId\":\"u-host\"},"
                + "\"liveAuctionPigeonList\":[]}}");
        // A false here is what leaves the reminder button reading 设置提醒.
        server.answer("/live/user/checkUserAddLiveRemind.html", "{\"status\":\"success\",\"value\":false}");
        server.answer("/live/user/getLivingAuctionPigeon.html", "{\"status\":\"success\",\"value\":[{\"id\":77,"
                + "\"auctionTitle\":\"雨点母\",\"status\":\"预展中\",\"currentPrice\":50000,\"eachAddPrice\":10000}]}");
        server.answer("/weibo/addAttention.html", SougeServer.SUCCESS);
        server.answer("/live/user/addLiveRemind.html", "{\"status\":\"success\",\"value\":\"设置成功\"}");
        server.answer(BID, SougeServer.SUCCESS);
        AudienceLivePreviewEntranceActivity entrance = enter();
        assertTrue(ScreenTestSupport.waitUntil(entrance::isFinishing));
        assertEquals("41", server.request("/live/user/getAdvanceLiveRoomInfo.html").fields.get("liveId"));
        Intent opened = Shadows.shadowOf(entrance).getNextStartedActivity();
        // The preview is built from the exact intent the entrance started, so it receives whatever
        // extras the entrance put in.
        AudienceLivePreviewActivity preview = Robolectric.buildActivity(AudienceLivePreviewActivity.class, opened).setup().get();
        assertEquals("周末名鸽专场", text(preview, R.id.title).getText().toString());
        // 关闭 shows its word (it was a bare grey square)
        assertEquals("关闭", ScreenTestSupport.wordOn(preview.findViewById(R.id.close)));
        // the header is one line: the host's picture, name, 关注, then 关闭 (they stood stacked)
        LiveTestSupport.assertOnOneLine(preview.getWindow().getDecorView(), R.id.head_view, R.id.name, R.id.follow, R.id.close);
        // The reminder state arrives asynchronously, so the button text is polled.
        assertTrue(ScreenTestSupport.waitUntil(() -> "设置提醒".equals(text(preview, R.id.btn).getText().toString())));

        text(preview, R.id.follow).performClick();
        // After a successful follow the button is hidden, and the uid sent is the host's eUserId
        // from the room info.
        assertTrue(ScreenTestSupport.waitUntil(() -> text(preview, R.id.follow).getVisibility() == View.GONE));
        assertEquals("u-host", server.request("/weibo/addAttention.html").fields.get("uid"));

        text(preview, R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> "已设置".equals(text(preview, R.id.btn).getText().toString())));
        // Once the reminder is set, the button is disabled as well as relabelled, so it cannot be
        // set twice.
        assertFalse(text(preview, R.id.btn).isEnabled());
        assertEquals("41", server.request("/live/user/addLiveRemind.html").fields.get("liveId"));

        RecyclerView pigeons = preview.findViewById(R.id.rv_list);
        // Waits until the row is bound, which shows up as its bid button being present.
        assertTrue(ScreenTestSupport.waitUntil(() -> pigeons.getChildCount() == 1
                && pigeons.getChildAt(0).findViewById(R.id.bid) != null));
        // the lot's picture stands beside its title, and 出价 on one line with the stepper (all stood stacked)
        android.view.ViewGroup lot = (android.view.ViewGroup) pigeons.getChildAt(0);
        LiveTestSupport.assertOnOneLine(lot, R.id.img, R.id.title);
        LiveTestSupport.assertOnOneLine(lot, R.id.add_sub, R.id.bid);
        pigeons.getChildAt(0).findViewById(R.id.bid).performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        // The offered price is 60000, one eachAddPrice step (10000) above currentPrice (50000);
        // the dialog shows it as 600元, the sent amount divided by 100.
        assertEquals("确定以600元出价本拍卖鸽？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        // The success message is a new dialog, so the wait requires the latest dialog to differ
        // from the confirm dialog and to have a content view.
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog() != confirm
                && ScreenTestSupport.latestDialog().findViewById(R.id.content) != null));
        assertEquals("预出价成功！最终拍得本鸽将短信通知您",
                ((TextView) ScreenTestSupport.latestDialog().findViewById(R.id.content)).getText().toString());
        // The server receives the undivided 60000, next to the lot's id 77.
        assertEquals("60000", server.request(BID).fields.get("auctionPrice"));
        assertEquals("77", server.request(BID).fields.get("auctionPigeonId"));
    }

    /**
     * One lot used both as the list row and, in the sheet tests, as the server's detail; it
     * records three bids.
     */
    private static final String LOT = "{\"id\":77,\"auctionTitle\":\"雨点母\",\"status\":\"已发布\",\"imgs\":\"\","
            + "\"beginPrice\":30000,\"currentPrice\":50000,\"eachAddPrice\":10000,\"bidTimes\":3}";

    /** Enters the preview of a live whose one lot is LOT and taps that lot; the server gives detail for its detail. */
    private AudienceLivePreviewActivity tapTheLot(String detail) {
        // Here attentioned is true, unlike the reminder test; the lot again comes only from
        // getLivingAuctionPigeon.
        server.answer("/live/user/getAdvanceLiveRoomInfo.html", "{\"status\":\"success\",\"value\":{\"attentioned\":true,"
                + "\"live\":{\"id\":41,\"title\":\"周末名鸽专场\",\"nickName\":\"赛鸽名家\",\"eUserId\":\"u-host\"},"
                + "\"liveAuctionPigeonList\":[]}}");
        server.answer("/live/user/getLivingAuctionPigeon.html", "{\"status\":\"success\",\"value\":[" + LOT + "]}");
        server.answer("/live/user/getLiveAuctionPigeonDetail.html", "{\"status\":\"success\",\"value\":" + detail + "}");
        AudienceLivePreviewEntranceActivity entrance = enter();
        assertTrue(ScreenTestSupport.waitUntil(entrance::isFinishing));
        Intent opened = Shadows.shadowOf(entrance).getNextStartedActivity();
        AudienceLivePreviewActivity preview = Robolectric.buildActivity(AudienceLivePreviewActivity.class, opened).setup().get();
        RecyclerView pigeons = preview.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> pigeons.getChildCount() == 1
                && pigeons.getChildAt(0).findViewById(R.id.bid) != null));
        // Taps the row itself rather than its bid button, which opens the lot's detail sheet.
        pigeons.getChildAt(0).performClick();
        return preview;
    }

    /** A lot's sheet in the preview shows its figures on one line, each over its caption (起拍价, 加价幅度,
     *  当前价, 出价次数), where the code writes them bare (they stood stacked without a word). */
    @Test
    public void aLotsSheetShowsItsFiguresOnOneLine() {
        tapTheLot(LOT);
        // The image recycler appearing in the latest dialog marks the sheet as inflated before its
        // layout is measured.
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog().findViewById(R.id.img_recycler) != null));
        LiveTestSupport.assertOnOneLine(ScreenTestSupport.latestDialog().getWindow().getDecorView(),
                R.id.price, R.id.step, R.id.current, R.id.times);
    }

    /** A lot's sheet shows the figures of the detail the server gives, not those the list row held. */
    @Test
    public void aLotsSheetShowsTheFreshDetail() {
        // The detail differs from the row only in bidTimes (4 against 3), so reading 4 proves the
        // sheet shows the detail answer.
        AudienceLivePreviewActivity preview = tapTheLot(LOT.replace("\"bidTimes\":3", "\"bidTimes\":4"));
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            // The sheet is found by its fragment tag; the wait also requires the detail request to
            // have been recorded.
            androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                    preview.getSupportFragmentManager().findFragmentByTag("LiveAudienceAuctionPigeonDetailFragment");
            return sheet != null && sheet.getDialog() != null && server.request("/live/user/getLiveAuctionPigeonDetail.html") != null
                    && "4".equals(((TextView) sheet.getDialog().findViewById(R.id.times)).getText().toString());
        }));
    }
}
