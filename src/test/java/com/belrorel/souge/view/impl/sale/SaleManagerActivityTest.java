/*
 * Checks the fixed-price management menu's two entries and the manager's list and delete flow. The
 * menu test reads each entry's caption and checks which activity each entry starts, taking each
 * started intent in turn. The list test answers a page of three entries, one marked as an ad, and
 * the delete endpoint; it binds and lays out rows through AuctionTestSupport and checks the price
 * and status text and the picture's place beside the title. It then deletes the first listing
 * through its confirm dialog and waits for it to leave the adapter's data.
 */
package com.belrorel.souge.view.impl.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-50: managing my fixed-price listings: the menu, the list, and deleting a listing. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SaleManagerActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
    }

    @Test
    public void theMenuOpensTheListAndTheNewListingForm() {
        SaleManagerMenuActivity menu = Robolectric.buildActivity(SaleManagerMenuActivity.class).setup().get();
        // The menu's top bar carries the page title.
        assertEquals("定价鸽管理", AuctionTestSupport.text(menu.getWindow().getDecorView(), R.id.layout_topbar_title));

        assertEquals("定价信鸽管理", ((TextView) ((ViewGroup) menu.findViewById(R.id.ll_manager)).getChildAt(0)).getText().toString());
        assertEquals("添加定价信鸽", ((TextView) ((ViewGroup) menu.findViewById(R.id.ll_add_same_price)).getChildAt(0)).getText().toString());
        menu.findViewById(R.id.ll_manager).performClick();
        // Each getNextStartedActivity call takes one intent off the queue, so the second call sees
        // only the second click's intent.
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(SaleManagerActivity.class.getName(), next.getComponent().getClassName());
        menu.findViewById(R.id.ll_add_same_price).performClick();
        next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(AddSalePigeonActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listsMyListingsAndDeletesOne() {
        // Three entries, one marked ad; the first two have statuses 上架 and 下架 that the rows turn
        // into words.
        server.answer("/personal/sellPigeonInfo/getPage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":41,\"title\":\"雨点母 一口价\",\"pigeonPrice\":88800,\"goodStatus\":\"上架\"},"
                + "{\"id\":42,\"title\":\"广告\",\"ad\":true},"
                + "{\"id\":43,\"title\":\"灰雄\",\"pigeonPrice\":50000,\"goodStatus\":\"下架\"}]}}");
        server.answer("/personal/sellPigeonInfo/delete.html", "{\"status\":\"success\",\"value\":\"删除成功\"}");
        SaleManagerActivity activity = Robolectric.buildActivity(SaleManagerActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waits for at least two rows, which holds whether or not the ad entry takes a row of its
        // own.
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) >= 2));
        // The first page is asked for with pageNum 0.
        assertEquals("0", server.firstRequest("/personal/sellPigeonInfo/getPage.html").fields.get("pageNum"));
        // The first data object is kept so its removal can be checked after the delete.
        Object listing = AuctionTestSupport.data(list).get(0);
        View first = AuctionTestSupport.bindRow(list, 0);
        assertEquals("雨点母 一口价", AuctionTestSupport.text(first, R.id.title));
        // 88800 is shown as ¥888.00, divided by 100 with two decimals.
        assertEquals("¥888.00", AuctionTestSupport.text(first, R.id.price));
        // A 上架 listing is shown as 展售中.
        assertEquals("展售中", AuctionTestSupport.text(first, R.id.status));
        // Row 1 must show 已售出下架, the status text for a listing taken down.
        assertEquals("已售出下架", AuctionTestSupport.text(AuctionTestSupport.bindRow(list, 1), R.id.status));
        // the picture stands beside its title, not alone above it
        View shown = AuctionTestSupport.shownRow(list, 0), img = shown.findViewById(R.id.img), title = shown.findViewById(R.id.title);
        int[] imgAt = new int[2], titleAt = new int[2];
        img.getLocationInWindow(imgAt);
        title.getLocationInWindow(titleAt);
        // The picture's right edge sits at or left of the title's left edge, and the title starts
        // above the picture's bottom, so the two stand side by side.
        assertTrue(imgAt[0] + img.getWidth() <= titleAt[0] && titleAt[1] < imgAt[1] + img.getHeight());

        first.findViewById(R.id.delete).performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        // Only after the confirm dialog's 确定 is the delete request sent.
        AuctionTestSupport.clickDialogText(confirm, "确定");

        // The listing leaves the adapter's data once the delete has succeeded.
        assertTrue(AuctionTestSupport.waitUntil(() -> !AuctionTestSupport.data(list).contains(listing)));
        // The deleted record's id, 41, is sent as sellPigeonId.
        assertEquals("41", server.request("/personal/sellPigeonInfo/delete.html").fields.get("sellPigeonId"));
    }
}
