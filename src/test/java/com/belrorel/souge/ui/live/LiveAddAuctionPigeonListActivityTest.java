/*
 * Robolectric tests of the draft-lot list: the server answers the saved draft lots, the list shows
 * one row per lot plus a footer row, and 上移, 下移 and 删除 change the rows in place. The screen's ok
 * sends the current order as comma-separated ids and, only on success, starts the next step of
 * creating the live. An empty list is refused before any request, and a failed save keeps the
 * screen where it is.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** L-40: prepare the auction lots of a live - the saved draft, reorder, delete, then go on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveAddAuctionPigeonListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    /**
     * Reads the title of a visible child, so the row index counts only rows laid out on screen.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp") // all three lots and the footer on screen
    public void movesAndDeletesDraftLotsThenSavesTheirOrder() {
        server.answer("/live/host/getLiveTempAuctionPigeonList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":3,\"auctionTitle\":\"雨点\",\"beginPrice\":10000,\"eachAddPrice\":1000},"
                + "{\"id\":5,\"auctionTitle\":\"灰头\",\"beginPrice\":20000,\"eachAddPrice\":1000},"
                + "{\"id\":7,\"auctionTitle\":\"白条\",\"beginPrice\":30000,\"eachAddPrice\":2000}]}");
        server.answer("/live/host/deleteLiveAuctionPigeon.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        LiveAddAuctionPigeonListActivity activity = Robolectric.buildActivity(LiveAddAuctionPigeonListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Four children are the three lots plus the footer; the tall screen qualifier keeps all of
        // them laid out.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 4 && "白条".equals(title(list, 2))));

        // 上移 下移 删除 side by side at the lot's foot (they stood as full-width lines under the picture)
        LiveTestSupport.assertOnOneLine(list.getChildAt(0), R.id.up, R.id.down, R.id.delete);
        // 下移 on the first row swaps 雨点 and 灰头.
        list.getChildAt(0).findViewById(R.id.down).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> "灰头".equals(title(list, 0)) && "雨点".equals(title(list, 1))));
        // After the swap, row 2 is still 白条 (id 7); deleting asks for confirmation first.
        list.getChildAt(2).findViewById(R.id.delete).performClick();
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        // Three children are now two lots plus the footer.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 3));
        assertEquals("7", server.request("/live/host/deleteLiveAuctionPigeon.html").fields.get("auctionId"));

        activity.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/host/sortLiveAuctionPigeonList.html") != null));
        // The saved order follows the rows as shown: 灰头 (5), then 雨点 (3).
        assertEquals("5,3", server.request("/live/host/sortLiveAuctionPigeonList.html").fields.get("ids"));
        // The array lets the lambda store the started intent while it polls for it.
        Intent[] next = new Intent[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(LiveCreateImmediatelyFirstStepActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void goingOnWithoutAnyLotIsRefused() {
        server.answer("/live/host/getLiveTempAuctionPigeonList.html", "{\"status\":\"success\",\"value\":[]}");
        LiveAddAuctionPigeonListActivity activity = Robolectric.buildActivity(LiveAddAuctionPigeonListActivity.class).setup().get();
        // Waiting for the list request keeps the tap from racing the empty answer.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/host/getLiveTempAuctionPigeonList.html") != null));
        activity.findViewById(R.id.ok).performClick();

        assertEquals("请添加直播拍卖鸽", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/live/host/sortLiveAuctionPigeonList.html"));
    }

    @Test
    public void aRefusedOrderKeepsTheListOpen() {
        server.answer("/live/host/getLiveTempAuctionPigeonList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":3,\"auctionTitle\":\"雨点\",\"beginPrice\":10000,\"eachAddPrice\":1000}]}");
        // A fail status carries errorTip, which the screen shows as its toast.
        server.answer("/live/host/sortLiveAuctionPigeonList.html", "{\"status\":\"fail\",\"errorTip\":\"保存失败\"}");
        LiveAddAuctionPigeonListActivity activity = Robolectric.buildActivity(LiveAddAuctionPigeonListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // One lot plus the footer row.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 2));
        activity.findViewById(R.id.ok).performClick();

        assertTrue(ScreenTestSupport.waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        // No next screen was started, so the list stays open.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
