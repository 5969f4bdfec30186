/*
 * Exercises several sale lists under Robolectric against a standing answer to the sale path. That
 * answer places the user in province 35, city -1, and holds one pigeon post and one ad. The
 * province list must drop the ad, first ask by sell type without a province, then refresh with the
 * place the server returned, and open the pigeon's detail. Other tests check how seller rows, post
 * rows and grid cards are laid out, and that an empty refresh clears the grid. The older
 * pull-to-refresh list is driven through its listener, read out of PullToRefreshBase by
 * reflection, to check that empty and failed pages neither duplicate rows nor skip a page.
 */
package com.belrorel.souge.view.impl.weibo.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.WeiboSalePigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.WeiboSalePigeonFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * V-90 (unused screens): fixed-price pigeons of my province; the server's place is kept for the next loads; the
 * recommended sellers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NewWeiboSaleProvinceFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        // provinceId 35 and cityId -1 come back beside the page, and the first test expects them
        // to be sent in the refresh's request. The second entry is flagged as an ad and must reach
        // no list.
        server.answer("/weibo/getNewestPigeonSell.html", "{\"provinceId\":35,\"cityId\":-1,\"page\":{\"list\":["
                + "{\"id\":41,\"eUserId\":\"u2\",\"nickName\":\"老王\",\"content\":\"出售种鸽\","
                + "\"sellPigeonDetail\":{\"id\":9,\"pigeonPrice\":150000}},"
                + "{\"id\":42,\"ad\":true,\"content\":\"广告\"}]}}");
    }

    @Test
    public void listsTheProvincesPigeonsAndOpensOne() {
        NewWeiboSaleProvinceFragment fragment = ScreenTestSupport.show(new NewWeiboSaleProvinceFragment());
        RecyclerView list = fragment.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(ScreenTestSupport.waitUntil(() -> !adapter.getData().isEmpty()));
        for (Object pigeon : adapter.getData()) {
            // Only post 41 may reach the adapter; the ad entry, id 42, would fail this check.
            assertEquals(41, ((WeiboSalePigeon) pigeon).id);
        }
        // firstRequest gives the earliest load, made before the server's place is known, so it
        // carries sell type "2" and no provinceId.
        SougeServer.Recorded first = server.firstRequest("/weibo/getNewestPigeonSell.html");
        assertEquals("2", first.fields.get("pigeonSellType"));
        assertNull(first.fields.get("provinceId"));

        // a pull to refresh asks for the province the server placed me in
        fragment.onRefresh();
        // request returns the latest call to the path, so the poll waits until that call is the
        // refresh carrying "35".
        assertTrue(ScreenTestSupport.waitUntil(() -> "35".equals(server.request("/weibo/getNewestPigeonSell.html").fields.get("provinceId"))));
        assertEquals("-1", server.request("/weibo/getNewestPigeonSell.html").fields.get("cityId"));

        assertTrue(ScreenTestSupport.waitUntil(() -> !adapter.getData().isEmpty() && list.findViewHolderForAdapterPosition(0) != null));
        // Items follow the adapter's headers, so the first pigeon row sits at the position given
        // by getHeaderLayoutCount.
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        Intent next = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SalePigeonDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the post's sellPigeonDetail, id 9, not the post's own id 41.
        assertEquals(9, ((GoodsRecord) next.getSerializableExtra("data")).id);

        // the recommended sellers
        server.answer("/weibo/getIntroducePigeonSeller.html", "{\"list\":[{\"uid\":\"u5\",\"nickName\":\"鸽具张\",\"credit\":98}]}");
        // The seller tab is answered with one seller, 鸽具张, whose name and avatar are checked in
        // the first row.
        NewWeiboSaleRecommendFragment sellers = ScreenTestSupport.show(new NewWeiboSaleRecommendFragment());
        RecyclerView sellerList = sellers.findViewById(R.id.rv_list);
        assertTrue(ScreenTestSupport.waitUntil(() -> sellerList.getAdapter().getItemCount() > 0 && sellerList.getChildCount() > 0));
        assertEquals("鸽具张", ((TextView) sellerList.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The avatar must stand left of the name, on the same line.
        assertTrue(beside(sellerList.getChildAt(0), R.id.head_view, R.id.name));
    }

    /** A post's row (WeiboSaleAllFragment) has its pictures beside its words, a grid card its picture over its words at the card's width. */
    @Test
    public void rowsAndCardsReadInLines() {
        WeiboSaleAllFragment all = ScreenTestSupport.show(new WeiboSaleAllFragment());
        android.view.View[] row = new android.view.View[1];
        // The poll waits until a view showing 老王 exists and has been laid out, so that positions
        // can be compared.
        assertTrue(ScreenTestSupport.waitUntil(() -> (row[0] = find(all.getView(), "老王")) != null && row[0].getWidth() > 0));
        android.view.View post = all.getView();
        // In a post row, the author's photo stands beside the name and the sale photo beside the
        // price.
        assertTrue(beside(post, R.id.list_item_weibo_photo, R.id.list_item_weibo_name) && beside(post, R.id.iv_sale_photo, R.id.price));

        server.answer("/weibo/getIntroducePigeonSeller.html", "{\"list\":[{\"uid\":\"u5\",\"nickName\":\"鸽具张\",\"credit\":98}]}");
        WeiboSaleRecommendFragment sellers = ScreenTestSupport.show(new WeiboSaleRecommendFragment());
        android.view.View[] seller = new android.view.View[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (seller[0] = find(sellers.getView(), "鸽具张")) != null && seller[0].getWidth() > 0));
        assertTrue(beside(sellers.getView(), R.id.head_view, R.id.name));

        NewWeiboSaleAllFragment grid = ScreenTestSupport.show(new NewWeiboSaleAllFragment());
        android.view.View[] card = new android.view.View[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (card[0] = find(grid.getView(), "出售种鸽")) != null && card[0].getWidth() > 0));
        // The card's parent is the whole card. Its image must span the card's width and end above
        // the text found.
        android.view.View img = ((android.view.View) card[0].getParent()).findViewById(R.id.img);
        assertTrue(img.getWidth() == ((android.view.View) card[0].getParent()).getWidth() && img.getBottom() <= card[0].getTop());
        // the cards ask for page after page of the same answer: none is asked for once this test is done, so none
        // comes into the next test
        BaseQuickAdapter<?, ?> cards = (BaseQuickAdapter<?, ?>) ((RecyclerView) grid.findViewById(R.id.rv_list)).getAdapter();
        assertTrue(ScreenTestSupport.waitUntil(() -> !cards.isLoading()));
        cards.setEnableLoadMore(false);
    }

    /** A refresh of the grid (NewWeiboSaleAllFragment) that finds nothing takes the old cards away. */
    @Test
    public void anEmptyRefreshEmptiesTheGrid() {
        NewWeiboSaleAllFragment grid = ScreenTestSupport.show(new NewWeiboSaleAllFragment());
        BaseQuickAdapter<?, ?> cards = (BaseQuickAdapter<?, ?>) ((RecyclerView) grid.findViewById(R.id.rv_list)).getAdapter();
        assertTrue(ScreenTestSupport.waitUntil(() -> !cards.getData().isEmpty()));
        // Set before the refresh so that the refresh gets an empty page. The wait lets any page
        // load already under way end first.
        server.answer("/weibo/getNewestPigeonSell.html", "{\"page\":{\"list\":[]}}");
        assertTrue(ScreenTestSupport.waitUntil(() -> !cards.isLoading()));
        grid.onRefresh();
        // The adapter must end up empty rather than keep the cards from the first load.
        assertTrue(ScreenTestSupport.waitUntil(() -> cards.getData().isEmpty()));
    }

    /** The recommend tab of the older sale list (WeiboSalePigeonFragment) shows a page of one seller. */
    @Test
    public void theOlderListsRecommendTabShowsASingleSeller() {
        server.answer("/weibo/getIntroducePigeonSeller.html", "{\"list\":[{\"uid\":\"u5\",\"nickName\":\"鸽具张\",\"credit\":98}]}");
        WeiboSalePigeonFragment sale = ScreenTestSupport.show(new WeiboSalePigeonFragment());
        // The click switches the older list to its recommend tab, which the one-seller answer
        // fills.
        sale.getView().findViewById(R.id.fragment_sale_recommend).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> find(sale.getView(), "鸽具张") != null));
    }

    /** The older sale list (WeiboSalePigeonFragment): a pull-up that finds nothing or fails, then a pull-down, shows each pigeon once; a failed page is asked for again. */
    @Test
    @SuppressWarnings("unchecked")
    public void theOlderListShowsEachPigeonOnceAfterAnEmptyOrFailedPage() throws Exception {
        String page = "/weibo/getNewestPigeonSell.html";
        WeiboSalePigeonFragment sale = ScreenTestSupport.show(new WeiboSalePigeonFragment());
        PullToRefreshListView list = sale.getView().findViewById(R.id.pullToRefreshListView);
        // mOnRefreshListener2 is a private field of the library. Reflection reads the listener the
        // fragment set, so the test can call pull-up and pull-down directly.
        java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
        // The first load leaves one row, because the ad entry is left out.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.pending() == 0 && rows(list) == 1));

        server.answerNext(page, "{\"page\":{\"list\":[]}}");
        // After the first page, a pull-up asks for pageNum 1. Its empty answer shows the 没有更多了
        // toast.
        pull.onPullUpToRefresh(list);
        assertTrue(ScreenTestSupport.waitUntil(() -> "1".equals(server.request(page).fields.get("pageNum")) && server.pending() == 0
                && "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        int asked = server.requests().size();
        // The pull-down reloads with the standing answer, and the poll waits for the loading
        // dialog to close. The list must then hold one row, not the old row plus the reloaded one.
        pull.onPullDownToRefresh(list);
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().size() > asked && server.pending() == 0
                && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(1, rows(list));

        // so does a pull-up that fails
        server.answerNext(page, "not a page");
        // The failing pull-up also asks for pageNum 1, and the poll waits until it has been
        // answered and its dialog has closed.
        pull.onPullUpToRefresh(list);
        assertTrue(ScreenTestSupport.waitUntil(() -> "1".equals(server.request(page).fields.get("pageNum")) && server.pending() == 0
                && !ShadowDialog.getLatestDialog().isShowing()));
        int failed = server.requests().size();
        // and the next pull-up asks for the page that failed
        server.answerNext(page, "{\"page\":{\"list\":[]}}");
        // After the failure, the next pull-up must again ask for pageNum 1, showing that the
        // failed page did not advance the page counter.
        pull.onPullUpToRefresh(list);
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().size() > failed && server.pending() == 0
                && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("1", server.request(page).fields.get("pageNum"));
        int retried = server.requests().size();
        // A last pull-down after the retry must again leave exactly one row.
        pull.onPullDownToRefresh(list);
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().size() > retried && server.pending() == 0
                && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(1, rows(list));
    }

    /**
     * The ListView wraps the list's adapter in a HeaderViewListAdapter to hold the pull-to-refresh
     * header. Counting the wrapped adapter leaves header rows out.
     */
    private static int rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Returns the first view whose text contains the word, ignoring case, or null; callers poll on
     * it until the view appears.
     */
    private static android.view.View find(android.view.View root, String word) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** the first view stands left of the second, on the same line */
    private static boolean beside(android.view.View root, int left, int right) {
        int[] a = new int[2], b = new int[2];
        android.view.View l = root.findViewById(left), r = root.findViewById(right);
        l.getLocationInWindow(a);
        r.getLocationInWindow(b);
        // Holds when l's right edge is at or before r's left edge and r's top lies above l's
        // bottom. For example, l at x 0, y 10, 48 by 48 and r at x 56, y 20 give 48 ≤ 56 and 20 <
        // 58, so the result is true. r's top is not checked against l's top.
        return a[0] + l.getWidth() <= b[0] && b[1] < a[1] + l.getHeight();
    }
}
