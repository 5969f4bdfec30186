/*
 * Checks the recommended auction list opened from a home-tab cell. The test serves one auction
 * page from the local SougeServer, opens the activity with a PigeonCellConfig under "data", and
 * follows the work as it happens in turn. First it sees the page request leave with the cell id.
 * Then it sees an ImageSizeService start, which the test runs by hand. After that it waits for the
 * first row to show its title. A tap on that row must start the buyer's pigeon detail screen. Each
 * asynchronous step is awaited with ScreenTestSupport.waitUntil instead of assuming when it
 * finishes.
 */
package com.belrorel.souge.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.PigeonCellConfig;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** S-02: a recommended auction collection, opened from a home-tab cell; a row opens the pigeon. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RecommendAuctionPigeonListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Starting the stub server before logging in lets the login and every later request be
        // answered and recorded by this instance.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-02", "我", "key-02");
        // Stores false under the list-or-grid key in the "sougetianxia" preferences before the
        // activity opens, so the screen reads a fixed layout choice; the row lookups below rely on
        // the views of that layout.
        new SPUtils("sougetianxia").put("auction_pigeon_list_or_grid", false);
    }

    @Test
    public void recommendedCollection() {
        // Two items are served and the second is marked "ad":true; the size service later receives
        // a list of 1, so only one of the two items reaches it.
        server.answer("/auction/getAuctionPigeonModePage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":5,\"auctionTitle\":\"灰公\",\"currentPrice\":50000},{\"id\":6,\"auctionTitle\":\"广告\",\"ad\":true}]}}");
        // as HomeAuctionFragment opens it: a PigeonCellConfig with the cell's id and title
        PigeonCellConfig cell = new PigeonCellConfig();
        // This id must come back as the string "7" in the pigeonCellConfigId field of the page
        // request.
        cell.id = 7;
        cell.title = "精品推荐";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendAuctionPigeonListActivity.class);
        intent.putExtra("data", cell);
        // setup() runs create, start and resume, which is what sends the page request.
        ActivityController<RecommendAuctionPigeonListActivity> controller = Robolectric.buildActivity(RecommendAuctionPigeonListActivity.class, intent).setup();
        RecommendAuctionPigeonListActivity activity = controller.get();
        assertEquals("精品推荐", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());

        // A started service is the first visible sign that the page response was handled, so the
        // request check below is only made after it.
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        assertEquals("7", server.request("/auction/getAuctionPigeonModePage.html").fields.get("pigeonCellConfigId"));
        Intent sizes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // 1 of the 2 served items: the entry flagged as an ad is not in the list handed over.
        assertEquals(1, ((java.util.List<?>) sizes.getSerializableExtra("data")).size());
        // Runs the image-size service synchronously on the captured intent; the rows are only
        // awaited after this.
        Robolectric.buildIntentService(ImageSizeService.class, sizes).create().handleIntent();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The first child must be the non-ad item, whose title is the served auctionTitle.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() > 0
                && "灰公".equals(((TextView) recycler.getChildAt(0).findViewById(R.id.title)).getText().toString())));

        recycler.getChildAt(0).performClick();
        // The click starts the next activity at once, so no wait is needed before reading it from
        // the shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity", next.getComponent().getClassName());
        // Drives the activity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
