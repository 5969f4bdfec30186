/*
 * Opens a themed Room activity after a ScreenTestSupport login, with the top-auction path answered
 * by a running lot, and builds the viewer or host panel on it. Each test fetches the lot, waits
 * for its fields to show, then checks folding, the bid confirmation and request, or how the bid
 * button follows the lot's status. shownIn and foldAndUnfold serve both the viewer and host tests.
 */
package com.belrorel.souge.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** P-70: a viewer bids on the live room's auction pigeon; P-71: the host watches it. Both fold the panel and open it again. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveAuctionPigeonDragLayoutTest {

    /** The live room that holds the panel (the audience and host screens are RxAppCompatActivities). */
    public static class Room extends RxAppCompatActivity {
    }

    /**
     * The path every panel asks for its current lot; setUp answers it with a running lot and one
     * test swaps the answer.
     */
    private static final String TOP = "/live/getLiveTopAuctionPigeonInfo.html";

    private SougeServer server;
    private RxAppCompatActivity room;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // Prices are in hundredths of the shown yuan: a current price of 150000 plus a step of
        // 10000 gives the 160000 bid that the dialog shows as 1600元.
        server.answer(TOP, "{\"status\":\"success\",\"value\":{\"id\":12,\"auctionTitle\":\"红雨点雄\",\"beginPrice\":100000,"
                + "\"eachAddPrice\":10000,\"currentPrice\":150000,\"bidTimes\":4,\"status\":\"拍卖中\"}}");
        ActivityController<Room> controller = Robolectric.buildActivity(Room.class);
        // The theme has to be set before setup runs onCreate, so the activity's views inflate
        // under AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        room = controller.setup().get();
        SGTXTaskManager.getInstance().setCurrentContext(room);
    }

    /** Whether the view and the views it sits in are visible, up to the panel. */
    private static boolean shownIn(View panel, View view) {
        // Walks from the view up through its parents, stopping before the panel, and gives false
        // on the first one not VISIBLE; the view must sit inside the panel or the walk runs off
        // the top of the tree.
        for (View v = view; v != panel; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** 收起 folds the lot away; the toggle stays beside it and brings it back. */
    private static void foldAndUnfold(View panel) {
        View toggle = panel.findViewById(R.id.btn);
        View lot = panel.findViewById(R.id.container);
        // The first click folds the lot away, the second brings it back, and the toggle stays
        // shown in between.
        toggle.performClick();
        assertFalse(shownIn(panel, lot));
        assertTrue(shownIn(panel, toggle));
        toggle.performClick();
        assertTrue(shownIn(panel, lot));
    }

    @Test
    public void aViewerBidsTheNextStep() {
        server.answer("/live/user/doLiveAuctionPigeonPrice.html", SougeServer.SUCCESS);
        LiveAuctionPigeonAudienceDragLayout panel = new LiveAuctionPigeonAudienceDragLayout(room);
        panel.setLiveId(7L);
        panel.setChatRoomId("room-7");
        // The fetch sends the liveId set just before, 7, and fills title and bid count once
        // answered.
        panel.getLiveTopAuctionPigeonInfo();
        TextView times = panel.findViewById(R.id.times);
        assertTrue(ScreenTestSupport.waitUntil(() -> "4".equals(times.getText().toString())));
        assertEquals("红雨点雄", ((TextView) panel.findViewById(R.id.title)).getText().toString());
        assertEquals("7", server.request(TOP).fields.get("liveId"));
        foldAndUnfold(panel);

        panel.findViewById(R.id.bid).performClick();
        // The dialog asks to confirm the next step above the current price: (150000 + 10000) / 100
        // = 1600.
        assertEquals("确定以1600元出价本拍卖鸽？", ((TextView) ScreenTestSupport.latestDialog().findViewById(R.id.content)).getText().toString());
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/user/doLiveAuctionPigeonPrice.html") != null));
        SougeServer.Recorded bid = server.request("/live/user/doLiveAuctionPigeonPrice.html");
        // The lot id comes from the fetched lot and the chatroomId from setChatRoomId.
        assertEquals("12", bid.fields.get("auctionPigeonId"));
        assertEquals("160000", bid.fields.get("auctionPrice"));
        assertEquals("room-7", bid.fields.get("chatroomId"));
    }

    @Test
    public void theHostSeesTheCurrentAuctionPigeon() {
        LiveAuctionPigeonHostDragLayout panel = new LiveAuctionPigeonHostDragLayout(room);
        panel.setLiveId(7L);
        panel.getLiveTopAuctionPigeonInfo();
        assertTrue(ScreenTestSupport.waitUntil(() -> "红雨点雄".equals(((TextView) panel.findViewById(R.id.title)).getText().toString())));
        foldAndUnfold(panel);
        assertEquals("4", ((TextView) panel.findViewById(R.id.times)).getText().toString());
        assertEquals("7", server.request(TOP).fields.get("liveId"));
    }

    @Test
    public void aNewAuctionAfterAnEndedOneCanBeLowered() {
        // An ended lot, status 已结束, must leave the bid button disabled.
        server.answer(TOP, "{\"status\":\"success\",\"value\":{\"id\":11,\"eachAddPrice\":10000,\"currentPrice\":90000,\"status\":\"已结束\"}}");
        LiveAuctionPigeonAudienceDragLayout panel = new LiveAuctionPigeonAudienceDragLayout(room);
        panel.getLiveTopAuctionPigeonInfo();
        TextView bid = panel.findViewById(R.id.bid);
        assertTrue(ScreenTestSupport.waitUntil(() -> !bid.isEnabled()));
        // A second fetch brings a running lot; bid and minus must be enabled again rather than
        // stay off from the ended one.
        server.answer(TOP, "{\"status\":\"success\",\"value\":{\"id\":12,\"eachAddPrice\":10000,\"currentPrice\":150000,\"status\":\"拍卖中\"}}");
        panel.getLiveTopAuctionPigeonInfo();
        assertTrue(ScreenTestSupport.waitUntil(bid::isEnabled));
        assertTrue(((ViewGroup) panel.findViewById(R.id.add_sub)).getChildAt(0).isEnabled()); // the minus button
    }
}
