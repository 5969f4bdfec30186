/*
 * Tests the favourites screen against the signed-in test server; its tab bar switches between
 * lists of collected items. Each test queues one page with a single item through answerNext and
 * sets a standing empty answer for later pages. It then builds the screen, taps a tab by position
 * and waits for a row to be laid out. Finally it deletes that item through the row's button and
 * the confirm dialog, and checks which id the delete request carries.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-83: my favourites; the auctions tab lists what I collected and removes one after I confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CollectionActivityTest {

    /**
     * Started signed in for each test, so list and delete requests carry UserTestSupport.KEY.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.startSignedIn();
    }

    @Test
    public void removesACollectedAuction() {
        // page 0 holds the one auction, later pages are empty (the shorter card leaves room for load-more)
        server.answer("/personal/perserve/getAuctions.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        server.answerNext("/personal/perserve/getAuctions.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":41,\"auctionTitle\":\"速翔赛鸽\",\"currentPrice\":250000,\"bidTimes\":3,\"status\":\"已结束\"}]}}");
        // The delete reply is set before the screen is built, ready for the confirm tap below.
        server.answer("/personal/perserve/deleteAuction.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        FixedIndicatorView tabs = activity.findViewById(R.id.tab_indicator);
        // Tab 1 is checked by its caption before the tap, so a change in tab order fails here
        // rather than later.
        assertEquals("拍卖", ((TextView) tabs.getItemView(1)).getText().toString());
        tabs.getItemView(1).performClick();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waits for a first child that holds a content view, so a row without one is not taken for
        // the card.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.content) != null));
        assertEquals(UserTestSupport.KEY, server.request("/personal/perserve/getAuctions.html").fields.get("key"));
        assertEquals("速翔赛鸽", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // The server's status 已结束 is shown on the card as 已结拍.
        assertEquals("已结拍", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
        // the card reads 当前价 ¥2500.00 3次出价 on one line (the price and the bare count were stacked)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(list.getChildAt(0), R.id.price, R.id.count);

        // The row's btn opens a confirm dialog; only 确定 sends the delete.
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        UserTestSupport.tapInDialog("确定");
        // 删除成功 among the toasts (the empty next page's 没有更多了 may come after it)
        assertTrue(ScreenTestSupport.waitUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("删除成功")));
        // The card's id 41 is sent as auctionId.
        assertEquals("41", server.request("/personal/perserve/deleteAuction.html").fields.get("auctionId"));
        // After the success reply the card is removed from the adapter, which leaves its data
        // empty.
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    @Test
    public void asksBeforeRemovingACollectedGood() {
        // Same paging as the auction case, for goods: one good with id 52 first, then empty pages.
        server.answer("/personal/perserve/getGoods.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        server.answerNext("/personal/perserve/getGoods.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":52,\"title\":\"鸽药一号\",\"pigeonPrice\":3000}]}}");
        server.answer("/personal/perserve/deleteGood.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        FixedIndicatorView tabs = activity.findViewById(R.id.tab_indicator);
        // Tab 2 is checked by its caption 商品 before it is tapped.
        assertEquals("商品", ((TextView) tabs.getItemView(2)).getText().toString());
        tabs.getItemView(2).performClick();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.delete) != null));
        // the delete button asks first; it removed the good at once
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        UserTestSupport.tapInDialog("确定");
        // Waits for the delete request to be recorded before reading its fields.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/perserve/deleteGood.html") != null));
        // The good's id 52 is sent as goodId.
        assertEquals("52", server.request("/personal/perserve/deleteGood.html").fields.get("goodId"));
    }
}
