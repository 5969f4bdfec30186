/*
 * Shows the seller promotion records dialog on a host activity and checks the first page of
 * records and what tapping a record does. The records endpoint returns one auction record for
 * pigeon 77, and the auction detail endpoint is answered too. The test waits for the request and
 * the list's item, lays out the list and checks the row's counts. It then taps the row, expecting
 * a detail request for pigeon 77 and the auction detail activity started from the host.
 */
package com.belrorel.souge.ui.seller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-45: my promotion records; a promoted auction pigeon opens its auction page. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerCenterTuiguangjiluFragmentTest {

    /**
     * Paged records endpoint; the test checks the page number it is first called with.
     */
    private static final String PATH = "/personal/sellerCenter/getSellerPromotionRecordByPage.html";
    /**
     * Detail endpoint the tap calls before the auction page is opened.
     */
    private static final String AUCTION = "/auction/getAuctionPigeonDetail.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-45", "卖家", "key-45");
    }

    @Test
    public void listsTheRecordsAndOpensThePromotedAuction() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"rowCount\":1,\"totalPage\":1,\"hasNextPage\":false,\"list\":["
                + "{\"id\":1,\"goodType\":\"auction\",\"pigeonId\":77,\"content\":\"春季拍卖\",\"promotionNum\":5,"
                + "\"frontExposureNum\":30,\"topExposureNum\":100,\"createTime\":1735732800000}]}}");
        server.answer(AUCTION, "{\"status\":\"success\",\"pigeon\":{\"id\":77}}");
        AppCompatActivity host = ScreenTestSupport.host();
        SellerCenterTuiguangjiluFragment fragment = new SellerCenterTuiguangjiluFragment();
        fragment.show(host.getSupportFragmentManager(), "SellerCenterTuiguangjiluFragment");
        // Waits for both the dialog and the first records request before the list view is looked
        // up in it.
        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.getDialog() != null && server.request(PATH) != null));
        RecyclerView list = fragment.getDialog().findViewById(R.id.tuiguangjilu_rv);
        // At least one item, not exactly one, is required before the rows are read.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 1));
        // firstRequest reads the earliest call to PATH, which shows that paging starts at pageNum
        // 0.
        assertEquals("0", server.firstRequest(PATH).fields.get("pageNum"));
        // Laid out at a fixed size so the list creates its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // promotionNum 5 is expected as 点数：5.
        assertEquals("点数：5", ((TextView) row.findViewById(R.id.sellercenter_tuiguangjilu_promotionNum)).getText().toString());
        // frontExposureNum and topExposureNum are joined with a slash: 30 and 100 give 30/100.
        assertEquals("30/100", ((TextView) row.findViewById(R.id.sellercenter_tuiguangjilu_ExposureNum)).getText().toString());
        // the picture stands beside the record's title (they were stacked at the left edge, the bar a spinner)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(row, R.id.sellercenter_tuiguangjilu_image, R.id.setMealRvItemTextTitle);
        row.performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(AUCTION) != null));
        // The record's pigeonId 77 is sent as auctionPigeonId.
        assertEquals("77", server.request(AUCTION).fields.get("auctionPigeonId"));
        Intent[] opened = new Intent[1];
        // The activity is started from the host, so the host's shadow is polled for the started
        // intent.
        assertTrue(ScreenTestSupport.waitUntil(() -> (opened[0] = Shadows.shadowOf(host).getNextStartedActivity()) != null));
        assertEquals(AuctionBuyerPigeonDetailActivity.class.getName(), opened[0].getComponent().getClassName());
    }
}
