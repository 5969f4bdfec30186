/*
 * Drives the medicine-search screen under Robolectric against SougeServer, which returns canned
 * JSON for each path and records what was sent. setUp puts the search word 通便 in the "data" extra
 * and opens the screen. It then waits until the first page has shown and the empty following page
 * has been answered, so each test starts from a settled list. The tests check the recorded search
 * fields, how a row is bound and laid out, and the add-to-cart call. They also check a new search
 * that finds nothing and a blank search that never reaches the server.
 */
package com.belrorel.souge.view.impl.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
import com.belrorel.souge.view.impl.shop.adapter.GeyaoShopItemAdapter;
import com.belrorel.souge.view.impl.shop.geyao.SearchGeyaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-93 (unused screen): search medicines by name (the search word under "data") and add one to the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SearchGeyaoActivityTest {

    /**
     * Started fresh in every setUp through OrderTestSupport.start; tests read the recorded search
     * and cart requests from it.
     */
    private SougeServer server;
    /**
     * The screen built in setUp and its rv_list; tests bind rows from this list's adapter or read
     * its laid-out children.
     */
    private SearchGeyaoActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // the first page holds the medicine, the next pages are empty
        server.answer("/shop/searchGood.html", "{\"status\":\"success\",\"value\":{\"list\":[],\"hasNextPage\":false}}");
        server.answerNext("/shop/searchGood.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":11,\"title\":\"通便灵\",\"selledNums\":5,\"pigeonPrice\":1500}],\"hasNextPage\":false}}");
        // setup() takes the activity through create, start and resume, so the first search for the
        // extra's word is already sent when this returns.
        activity = Robolectric.buildActivity(SearchGeyaoActivity.class, new Intent().putExtra("data", "通便")).setup().get();
        list = activity.findViewById(R.id.rv_list);
        // the list ends with the empty next page (the load-more row asks for it once the first page shows)
        assertTrue(OrderTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 1 && ShadowToast.showedToast("没有更多了")));
    }

    /**
     * Creates a holder for the position's view type and binds it apart from the list, so a row's
     * texts can be read without layout; shownRow is used where placement or a real click matters.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void showsTheFoundMedicinesAndAddsOneToTheCart() {
        // The cart path is answered before any tap, so the add request gets a success reply with
        // value 1.
        server.answer("/good/addToCargo.html", "{\"status\":\"success\",\"value\":1}");
        // The first search carries the extra's word as searchInfo and starts paging at pageNum 0.
        SougeServer.Recorded search = server.firstRequest("/shop/searchGood.html");
        assertEquals("通便", search.fields.get("searchInfo"));
        assertEquals("0", search.fields.get("pageNum"));
        View row = row(0);
        assertEquals("通便灵", OrderTestSupport.text(row, R.id.content));
        assertEquals("销量5", OrderTestSupport.text(row, R.id.num));
        // pigeonPrice 1500 shows as ¥15.00, the amount divided by 100 with two decimals.
        assertEquals("¥15.00", OrderTestSupport.text(row, R.id.price));

        // the price beside 销量, and the cart's button says what it does (a plain 确定 stood under them)
        View shown = OrderTestSupport.shownRow(list, 0);
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(shown, R.id.price, R.id.num);
        assertEquals("加入购物车", OrderTestSupport.text(shown, R.id.btn));
        // The click goes to the laid-out child, not the copy bound by row(), so the listener set
        // on the shown row is the one that fires.
        OrderTestSupport.shownRow(list, 0).findViewById(R.id.btn).performClick();

        // The tapped row's id 11 is sent as goodId, and the success reply leads to the 成功加入购物车
        // toast.
        assertEquals("11", OrderTestSupport.awaitRequest(server, "/good/addToCargo.html").fields.get("goodId"));
        assertTrue(OrderTestSupport.waitUntil(() -> ShadowToast.showedToast("成功加入购物车")));
    }

    @Test
    public void aNewSearchThatFindsNothingClearsTheEarlierResults() {
        ((EditText) activity.findViewById(R.id.content)).setText("保健");

        // btn starts a new search with the typed word; no queued reply is left, so the standing
        // empty-list answer comes back.
        activity.findViewById(R.id.btn).performClick();

        // Polled until the recorded search carries 保健, which shows a search after the one from
        // setUp was sent.
        assertTrue(OrderTestSupport.waitUntil(() -> "保健".equals(server.request("/shop/searchGood.html").fields.get("searchInfo"))));
        // An empty result has to replace the earlier list rather than add to it, so the adapter's
        // data ends empty.
        assertTrue(OrderTestSupport.waitUntil(() -> ((GeyaoShopItemAdapter) list.getAdapter()).getData().isEmpty()));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        // Counts every request recorded so far; any request from the blank search would change
        // this total.
        int before = server.requests().size();
        ((EditText) activity.findViewById(R.id.content)).setText("  ");

        activity.findViewById(R.id.btn).performClick();

        // A word of only spaces counts as empty: the prompt toast shows and the request count
        // stays the same.
        assertEquals("请输入要查找的鸽药名称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests().size());
    }
}
