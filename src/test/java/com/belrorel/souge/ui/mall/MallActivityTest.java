/*
 * Opens the mall activity in three ways and checks which tab, title and request each one leads to.
 * An "index" extra of 10 selects page 1, the coupon centre. With no extra the home page loads its
 * categories, and the test also checks the category grid and where the tab bar sits. Clicking tab
 * 3 shows the order centre, where the sub-tab counts and the first unpaid order are read. The
 * order list has no id to look it up by, so the private helpers search the view tree depth-first,
 * either for the list whose adapter is an OrderUnpaidAdapter or for a TextView with exact text.
 */
package com.belrorel.souge.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderUnpaidAdapter;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * S-61: open the medicine mall on the tab its opener names ("index" = tab × 10);
 * S-64: my mall orders on the order tab (counts on the sub-tabs, the unpaid orders listed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MallActivityTest {

    /**
     * Assigned anew in each setUp, after which the test signs in as u-61; the stubs are registered
     * per test.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-61", "我", "key-61");
    }

    @Test
    public void index10OpensTheCouponCentre() {
        server.answer("/pigeonMedicine/getPigeonMedicineCouponList.html", "{\"status\":\"success\",\"value\":[]}");
        // Following the tab × 10 rule, index 10 selects page 1, and that page's title and coupon
        // request are checked below.
        MallActivity activity = Robolectric.buildActivity(MallActivity.class, new Intent().putExtra("index", 10)).setup().get();
        assertEquals(1, ((SViewPager) activity.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
        assertEquals("鸽药商城领券中心", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        // request() returns null until the path has been hit, so polling for non-null waits for
        // the coupon page's load to fire.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/pigeonMedicine/getPigeonMedicineCouponList.html") != null));
    }

    @Test
    public void withoutAnIndexTheHomeTabLoadsItsCategories() {
        server.answer("/pigeonMedicine/getPigeonMedicineTopCategoryList.html", "{\"status\":\"success\",\"value\":[{\"title\":\"驱虫\"}]}");
        // Built without an intent extra, so the pager stays on page 0.
        MallActivity activity = Robolectric.buildActivity(MallActivity.class).setup().get();
        assertEquals(0, ((SViewPager) activity.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
        assertEquals("鸽药官方自营商城", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/pigeonMedicine/getPigeonMedicineTopCategoryList.html") != null));
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.type_list_view);
        assertTrue(ScreenTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0));
        // a category's mark stands centred in its cell (it stood at the cell's left edge)
        View cell = com.belrorel.souge.view.impl.auction.AuctionTestSupport.shownRow(grid, 0), mark = cell.findViewById(R.id.img);
        // Compares the mark's centre with the cell's centre, allowing 2 px for integer halving;
        // for example, a 300 px cell wants the centre near 150.
        assertEquals(cell.getWidth() / 2, mark.getLeft() + mark.getWidth() / 2, 2);
        // the tab bar stands at the foot, under the pages (which take the rest of the screen)
        View bar = activity.findViewById(R.id.tabmain_indicator), pager = activity.findViewById(R.id.tabmain_viewPager);
        // getLocationOnScreen fills in x at index 0 and y at index 1, so only index 1 is compared.
        int[] tabs = new int[2], pages = new int[2];
        bar.getLocationOnScreen(tabs);
        pager.getLocationOnScreen(pages);
        // The bar's top must lie at or below the pager's bottom, and the pager must be taller than
        // the bar.
        assertTrue(tabs[1] >= pages[1] + pager.getHeight() && pager.getHeight() > bar.getHeight());
    }

    @Test
    public void theOrderTabShowsMyUnpaidOrders() {
        // waitPayNum 1 and alreadySendGoodNum 2 should appear as the sub-tab labels "1\n待付款" and
        // "2\n已发货", checked at the end.
        server.answer("/personal/orderManage/queryNums.html", "{\"status\":\"success\",\"value\":"
                + "{\"waitPayNum\":1,\"waitSendGoodNum\":0,\"alreadySendGoodNum\":2,\"drawBackGoodNum\":0}}");
        // Amounts are in fen: 50000 + 3000 = 53000, which the row should show as ¥530.00.
        server.answer("/personal/orderManage/waitPayAuctionRecord.html", "{\"status\":\"success\",\"value\":[{\"id\":7,"
                + "\"orderState\":\"待付款\",\"auctionRecord\":{\"auctionTitle\":\"雨点雄鸽\",\"nickName\":\"鸽舍丙\","
                + "\"currentPrice\":50000,\"transportationExpenses\":3000}}]}");
        MallActivity activity = Robolectric.buildActivity(MallActivity.class).setup().get();
        FixedIndicatorView tabs = activity.findViewById(R.id.tabmain_indicator);
        // Item 3 of the indicator is the order tab.
        tabs.getItemView(3).performClick();
        assertEquals("订单中心", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());

        View root = activity.getWindow().getDecorView();
        // The order list is built after the tab switch, so the test polls until a list with an
        // OrderUnpaidAdapter exists and holds rows.
        assertTrue(ScreenTestSupport.waitUntil(() -> unpaidList(root) != null && unwrap(unpaidList(root).getAdapter()).getCount() > 0));
        // The key recorded at login must be sent with the unpaid-orders request.
        assertEquals("key-61", server.request("/personal/orderManage/waitPayAuctionRecord.html").fields.get("key"));
        ListView list = unpaidList(root);
        // Asking the adapter for row 0 with no convertView builds the row directly, without
        // relying on the ListView having laid out its children.
        View row = unwrap(list.getAdapter()).getView(0, null, list);
        assertEquals("雨点雄鸽", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        assertEquals("¥530.00", ((TextView) row.findViewById(R.id.total_price)).getText().toString());
        assertTrue(hasText(root, "1\n待付款"));
        assertTrue(hasText(root, "2\n已发货"));
    }

    /**
     * Returns the first ListView, in depth-first order, whose unwrapped adapter is an
     * OrderUnpaidAdapter, or null if none exists. A ListView that does not match is still a
     * ViewGroup, so its children are searched in turn.
     */
    private static ListView unpaidList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && unwrap(((ListView) view).getAdapter()) instanceof OrderUnpaidAdapter) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = unpaidList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        // A ListView with header or footer views hands back a HeaderViewListAdapter; unwrapping it
        // exposes the adapter the screen supplied, so the type check and counts see the real rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Searches depth-first and stops at the first TextView whose characters equal the given text.
     * contentEquals compares the CharSequence itself, so text that carries styling still matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
