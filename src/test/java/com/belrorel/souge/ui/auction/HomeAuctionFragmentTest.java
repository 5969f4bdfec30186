/*
 * Drives the auction home tab against a scripted server, each test signed in as u-01 with the list
 * mode stored as list rather than grid. Each test scripts the top-show reply, plus the will-end
 * page for the ending list, then shows a fresh HomeAuctionFragment and waits on layout or request
 * state. The ending list fills only after the started ImageSizeService intent is run by hand.
 * Layout checks compare window rectangles from where() and sizes from dp(), mostly on a
 * phone-sized screen. Every test removes its fragment at the end.
 */
package com.belrorel.souge.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.auction.fragment.HomeAuctionFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.utils.SPUtils;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** S-01: the auction home tab: top cells, recommended sellers, the "ending" list (ads left out), the hot tab. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HomeAuctionFragmentTest {

    /**
     * Started fresh in setUp for each test. Replies are keyed by path, and requests are read back
     * by path to check their fields.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-01", "我", "key-01");
        // Stored false selects the list layout for the ending tab. showOneEndingLot overwrites the
        // same key when a test needs the grid.
        new SPUtils("sougetianxia").put("auction_pigeon_list_or_grid", false);
    }

    @Test
    public void browseAuctionPigeons() {
        // Two cells, one of mode AUCTION_RULES, and one seller. The top row is then expected to
        // hold one child and the seller strip one item.
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{"
                + "\"pigeonCellConfigList\":[{\"id\":7,\"title\":\"精品\"},{\"id\":8,\"title\":\"规则\",\"pigeonModeEnum\":\"AUCTION_RULES\"}],"
                + "\"sellerList\":[{\"uid\":\"s-1\",\"nickName\":\"老王鸽舍\"}]}}");
        // The first lot ends three hours after the current time, so it has time left. The second
        // item is marked ad.
        long now = System.currentTimeMillis();
        server.answer("/auction/getWillEndPigeonsPage.html", "{\"requestDate\":\"2026-12-16 10:00:00\",\"page\":{\"list\":["
                + "{\"id\":1,\"auctionTitle\":\"雨点公\",\"currentPrice\":120000,\"readTimes\":\"56\",\"bidTimes\":3,"
                + "\"currentTime\":" + now + ",\"endDate\":" + (now + 3 * 3600 * 1000L) + "},{\"id\":2,\"auctionTitle\":\"广告\",\"ad\":true}]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        LinearLayout top = fragment.getContentView().findViewById(R.id.top_layout);
        RecyclerView sellers = fragment.getContentView().findViewById(R.id.recommend_seller);

        assertTrue(ScreenTestSupport.waitUntil(() -> top.getChildCount() == 1 && sellers.getAdapter().getItemCount() == 1));
        assertEquals(View.VISIBLE, top.getVisibility());
        // The top-show request carries the signed-in key.
        assertEquals("key-01", server.request("/auction/getAuctionPigeonTopShowDTO.html").fields.get("key"));

        // The fragment starts ImageSizeService for the lots' picture sizes. Its data holds one
        // entry for the two items in the reply. Robolectric only records started services, so the
        // service is built and run by hand before the list is checked.
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        Intent sizes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(1, ((java.util.List<?>) sizes.getSerializableExtra("data")).size());
        Robolectric.buildIntentService(ImageSizeService.class, sizes).create().handleIntent();
        // The ending list is the recycler inside the view pager's current page, found by id
        // through the pager.
        RecyclerView ending = fragment.viewPager.findViewById(R.id.recycler);
        assertNotNull(ending);
        assertTrue(ScreenTestSupport.waitUntil(() -> showsTitle(ending, "雨点公")));
        // the row's price, views, bids and time left stand after their captions
        View row = ending.getChildAt(0);
        // Each caption is the sibling just before its value in the same parent. See caption().
        assertEquals("当前价¥", caption(row, R.id.price));
        assertEquals("浏览", caption(row, R.id.show_time));
        assertEquals("出价", caption(row, R.id.times));
        assertEquals("3", ((TextView) row.findViewById(R.id.times)).getText().toString());
        assertEquals("距结束", caption(row, R.id.time));

        // filters that nothing matches, one after another: the list gives way to the empty view
        server.answer("/auction/getWillEndPigeonsPage.html", "{\"requestDate\":\"2026-12-16 10:01:00\",\"page\":{\"list\":[]}}");
        // Two different minimum prices are applied in turn. Each must be sent as lowerestPrice and
        // leave the empty view shown, so a second empty result after a first also shows it.
        for (String min : new String[]{"900000", "800000"}) {
            fragment.getContentView().findViewById(R.id.filter).performClick();
            // The filter is a dialog. The latest one is used once it is showing and its min field
            // exists.
            assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.min) != null));
            Dialog filter = ShadowDialog.getLatestDialog();
            // the drawer's colours wrap onto lines (they stood squeezed on one line)
            ViewGroup colours = filter.findViewById(R.id.radio_yuse);
            // Widths are waited for first because tops are all zero before layout. Child 8
            // standing lower than child 0 shows the colours run onto more than one line.
            assertTrue(ScreenTestSupport.waitUntil(() -> colours.getChildAt(0).getWidth() > 0));
            assertTrue(colours.getChildAt(8).getTop() > colours.getChildAt(0).getTop());
            ((EditText) filter.findViewById(R.id.min)).setText(min);
            filter.findViewById(R.id.ok).performClick();
            assertTrue(ScreenTestSupport.waitUntil(() -> min.equals(server.request("/auction/getWillEndPigeonsPage.html").fields.get("lowerestPrice"))
                    && showsText(ending, "暂无数据")));
        }
        // The earlier lot is gone from the list once results are empty.
        assertFalse(showsTitle(ending, "雨点公"));

        FixedIndicatorView tabs = fragment.getContentView().findViewById(R.id.tab_indicator);
        // Item 1 of the indicator is the hot tab. Choosing it requests the hot page, which must
        // carry the same key.
        tabs.getItemView(1).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/auction/getHotestPigeonsPage.html") != null));
        assertEquals("key-01", server.request("/auction/getHotestPigeonsPage.html").fields.get("key"));
        // off the event bus again, as when the tab is left
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** S-02 on a phone's screen: the three collection cells share the row's width, and the first opens its recommended list. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theCollectionCellsShareTheRowAndOpenTheirList() {
        // Three cells, one of them AUCTION_RULES. The top row gets one child, which holds img_1
        // through img_3.
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{\"pigeonCellConfigList\":["
                + "{\"id\":7,\"title\":\"精品\"},{\"id\":9,\"title\":\"新秀\"},{\"id\":8,\"title\":\"规则\",\"pigeonModeEnum\":\"AUCTION_RULES\"}]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        LinearLayout top = fragment.getContentView().findViewById(R.id.top_layout);
        assertTrue(ScreenTestSupport.waitUntil(() -> top.getChildCount() == 1));
        View first = top.findViewById(R.id.img_1);
        // Equal nonzero widths for the first and third images show the cells share the row's
        // width.
        assertTrue(ScreenTestSupport.waitUntil(() -> first.getWidth() > 0 && first.getWidth() == top.findViewById(R.id.img_3).getWidth()));

        // The first cell starts RecommendAuctionPigeonListActivity with its PigeonCellConfig,
        // titled 精品, as data.
        first.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecommendAuctionPigeonListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("精品", ((com.belrorel.souge.bean.PigeonCellConfig) next.getSerializableExtra("data")).title);
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** S-01 on a phone's screen: the four tabs share the screen's width, so 即将结束 has room on one line. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theTabsShareTheWidth() {
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{\"pigeonCellConfigList\":[]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        FixedIndicatorView tabs = fragment.getContentView().findViewById(R.id.tab_indicator);
        TextView ending = (TextView) tabs.getItemView(0);
        assertTrue(ScreenTestSupport.waitUntil(() -> ending.getWidth() > 0));
        assertEquals("即将结束", ending.getText().toString());
        // The indicator spans the content's width, and item 0 is a quarter of it, within one pixel
        // for rounding. At 1080 pixels, for example, the tab is 270 wide.
        assertEquals(fragment.getContentView().getWidth(), tabs.getWidth());
        assertEquals(tabs.getWidth() / 4, ending.getWidth(), 1);
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** S-01: a block's strip shows its pigeons side by side, each picture the card's width and a grey box while it has none. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aBlocksStripShowsCardsWithTheirPictureBoxes() {
        // One block with two pigeons, so the strip holds two cards to place side by side.
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{\"pigeonModeDTOList\":["
                + "{\"title\":\"本周精品\",\"pigeonCellConfigId\":7,\"pigeonList\":[{\"id\":1,\"auctionTitle\":\"雨点公\"},{\"id\":2,\"auctionTitle\":\"灰母\"}]}]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        RecyclerView blocks = fragment.getContentView().findViewById(R.id.recommend_pigeon);
        assertTrue(ScreenTestSupport.waitUntil(() -> blocks.getChildCount() >= 1
                && ((RecyclerView) blocks.getChildAt(0).findViewById(R.id.recycler)).getChildCount() >= 1));
        RecyclerView strip = blocks.getChildAt(0).findViewById(R.id.recycler);
        View card = strip.getChildAt(0), picture = card.findViewById(R.id.img);
        // The second card starts left of the strip's right edge, so both cards stand in view side
        // by side.
        assertTrue(strip.getChildCount() >= 2 && strip.getChildAt(1).getLeft() < strip.getWidth());
        // The picture spans at least the card's width less its padding.
        assertTrue(picture.getWidth() >= card.getWidth() - card.getPaddingLeft() - card.getPaddingRight());
        // 0xFFDDDDDD is the grey fill expected for a picture with no image loaded.
        assertEquals(0xFFDDDDDD, ((android.graphics.drawable.ColorDrawable) picture.getBackground()).getColor());
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** S-01: a recommended block's title and 更多 stand on one line above its strip of pigeons. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aBlocksTitleAndMoreStandAboveItsPigeons() {
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{\"pigeonModeDTOList\":["
                + "{\"title\":\"本周精品\",\"pigeonCellConfigId\":7,\"pigeonList\":[{\"id\":1,\"auctionTitle\":\"雨点公\"}]}]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        RecyclerView blocks = fragment.getContentView().findViewById(R.id.recommend_pigeon);
        assertTrue(ScreenTestSupport.waitUntil(() -> blocks.getChildCount() >= 1
                && blocks.getChildAt(0).findViewById(R.id.recycler).getHeight() > 0));
        View block = blocks.getChildAt(0);
        View title = block.findViewById(R.id.title);
        View more = block.findViewById(R.id.title_container);
        assertEquals("本周精品", ((TextView) title).getText().toString());
        // title_container starts at or after the title's right edge and overlaps it vertically, so
        // the two share a line.
        assertTrue(more.getLeft() >= title.getRight() && more.getTop() < title.getBottom());
        int[] at = new int[2];
        // Window coordinates are compared because the strip and the title bar are in different
        // parents. The bar's bottom must be at or above the strip's top.
        more.getLocationInWindow(at);
        int moreBottom = at[1] + more.getHeight();
        block.findViewById(R.id.recycler).getLocationInWindow(at);
        assertTrue(moreBottom <= at[1]);
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** S-01: a row of the 即将结束 list is the lot's picture (a grey box without one, 精选 on it) with its words beside it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aListRowIsThePictureWithItsWordsBeside() {
        HomeAuctionFragment fragment = showOneEndingLot(false);
        View row = lot(fragment), picture = row.findViewById(R.id.img);
        // The picture is square and at least 80dp wide.
        assertTrue(picture.getWidth() >= dp(80) && picture.getHeight() == picture.getWidth());
        assertEquals(0xFFDDDDDD, ((android.graphics.drawable.ColorDrawable) picture.getBackground()).getColor());
        // The title starts at or after the picture's right edge, and the ad marker overlaps the
        // picture.
        assertTrue(where(row.findViewById(R.id.title)).left >= where(picture).right && where(row.findViewById(R.id.ad)).intersect(where(picture)));
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** S-01: a card of the 瀑布流 grid has the lot's picture across it, about square, a grey box without one. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aGridCardsPictureFillsItsWidth() {
        HomeAuctionFragment fragment = showOneEndingLot(true);
        View card = lot(fragment), picture = card.findViewById(R.id.img);
        // The width equals the card's, and the height is at least nine tenths of it, for example
        // 270 or more for a width of 300. Multiplying both sides keeps the check in whole numbers.
        assertTrue(picture.getWidth() == card.getWidth() && picture.getHeight() * 10 >= picture.getWidth() * 9);
        assertEquals(0xFFDDDDDD, ((android.graphics.drawable.ColorDrawable) picture.getBackground()).getColor());
        // The title starts at or below the picture's bottom.
        assertTrue(where(card.findViewById(R.id.title)).top >= where(picture).bottom);
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** S-01: the recommended sellers stand side by side in their strip, each head a grey disc until it loads. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theSellersStandSideBySide() {
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{\"sellerList\":["
                + "{\"uid\":\"s-1\",\"nickName\":\"老王鸽舍\"},{\"uid\":\"s-2\",\"nickName\":\"小李\"}]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        RecyclerView sellers = fragment.getContentView().findViewById(R.id.recommend_seller);
        assertTrue(ScreenTestSupport.waitUntil(() -> sellers.getChildCount() >= 1 && sellers.getChildAt(0).getWidth() > 0));
        View head = sellers.getChildAt(0).findViewById(R.id.img);
        assertTrue(sellers.getChildCount() >= 2 && sellers.getChildAt(1).getLeft() < sellers.getWidth());
        // The head is at least 40dp wide and has a GradientDrawable background, the grey disc
        // shown until it loads.
        assertTrue(head.getWidth() >= dp(40) && head.getBackground() instanceof android.graphics.drawable.GradientDrawable);
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** S-01: a single top cell has no row to stand in: the top row is left out and the rest of the tab shows (it crashed). */
    @Test
    public void aSingleTopCellLeavesTheTopRowOut() {
        // One cell only: the top row must be GONE while the seller strip still fills.
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{"
                + "\"pigeonCellConfigList\":[{\"id\":7,\"title\":\"精品\"}],\"sellerList\":[{\"uid\":\"s-1\",\"nickName\":\"老王鸽舍\"}]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        RecyclerView sellers = fragment.getContentView().findViewById(R.id.recommend_seller);
        assertTrue(ScreenTestSupport.waitUntil(() -> sellers.getAdapter().getItemCount() == 1));
        assertEquals(View.GONE, fragment.getContentView().findViewById(R.id.top_layout).getVisibility());
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** The tab, its 即将结束 list (or grid) holding one selected lot without a picture, once the picture sizes are read. */
    private HomeAuctionFragment showOneEndingLot(boolean grid) {
        // Set before the fragment is shown, so the tab lays out in the chosen mode on its first
        // load.
        new SPUtils("sougetianxia").put("auction_pigeon_list_or_grid", grid);
        long now = System.currentTimeMillis();
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{\"pigeonCellConfigList\":[]}}");
        // One lot of mode PIGEON_MODE_SELECT with an hour left and no picture url.
        server.answer("/auction/getWillEndPigeonsPage.html", "{\"requestDate\":\"2026-12-16 10:00:00\",\"page\":{\"list\":[{\"id\":1,"
                + "\"auctionTitle\":\"雨点公\",\"pigeonModeEnum\":\"PIGEON_MODE_SELECT\",\"currentTime\":" + now + ",\"endDate\":" + (now + 3600000L) + "}]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        // Runs the recorded size service by hand, as browseAuctionPigeons does.
        Robolectric.buildIntentService(ImageSizeService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
        RecyclerView ending = fragment.viewPager.findViewById(R.id.recycler);
        // Waits until the lot has a nonzero width, so callers can read sizes straight away.
        assertTrue(ScreenTestSupport.waitUntil(() -> showsTitle(ending, "雨点公") && lot(fragment).getWidth() > 0));
        return fragment;
    }

    /** The lot's row (or card) in the 即将结束 tab. */
    private static View lot(HomeAuctionFragment fragment) {
        RecyclerView ending = fragment.viewPager.findViewById(R.id.recycler);
        // Returns the first bound child that has a title view, or null when none is bound.
        for (int i = 0; i < ending.getChildCount(); i++) {
            if (ending.getChildAt(i).findViewById(R.id.title) != null) return ending.getChildAt(i);
        }
        return null;
    }

    private static int dp(int dp) {
        // Converts dp to pixels with the display density, dropping any fraction. At density 2, for
        // example, 80dp gives 160 pixels.
        return (int) (dp * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
    }

    private static android.graphics.Rect where(View view) {
        // Rectangle of the view in window coordinates, so views in different parents can be
        // compared.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The caption just before the value in its line (null if none). */
    private static String caption(View row, int value) {
        // Takes the sibling just before the value. When the value is first, getChildAt(-1) gives
        // null and the method returns null.
        android.view.ViewGroup line = (android.view.ViewGroup) row.findViewById(value).getParent();
        View before = line.getChildAt(line.indexOfChild(row.findViewById(value)) - 1);
        return before instanceof TextView ? ((TextView) before).getText().toString() : null;
    }

    private static boolean showsText(RecyclerView recycler, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. Only
        // the first match is checked for being shown.
        recycler.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    private static boolean showsTitle(RecyclerView recycler, String text) {
        // Only children currently laid out are scanned, so an off-screen row does not count.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView title = recycler.getChildAt(i).findViewById(R.id.title);
            if (title != null && text.equals(title.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** S-01: 筛选 and 发布 stand on one line at the right of the top row, beside 瀑布流 (they stood stacked at the left). */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void filterAndPublishStandAtTheRightOfTheTopRow() {
        server.answer("/auction/getAuctionPigeonTopShowDTO.html", "{\"status\":\"success\",\"value\":{\"pigeonCellConfigList\":[]}}");
        HomeAuctionFragment fragment = ScreenTestSupport.show(new HomeAuctionFragment());
        View content = fragment.getContentView(), filter = content.findViewById(R.id.filter), publish = content.findViewById(R.id.publish);
        assertTrue(ScreenTestSupport.waitUntil(() -> publish.getWidth() > 0));
        // check is the 瀑布流 toggle, and filter and publish are compared against it.
        android.graphics.Rect grid = where(content.findViewById(R.id.check)), f = where(filter), p = where(publish);
        // From left to right come the toggle, filter and publish, with publish ending right of the
        // content's centre.
        assertTrue(grid.right <= f.left && f.right <= p.left && p.right > where(content).centerX());
        // Each neighbouring pair overlaps vertically, so the three stand on one line.
        assertTrue(f.top < grid.bottom && grid.top < f.bottom && p.top < f.bottom && f.top < p.bottom);
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
