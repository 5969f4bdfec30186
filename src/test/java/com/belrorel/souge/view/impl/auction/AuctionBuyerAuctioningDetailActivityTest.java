package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** V-35: an auction session as a buyer sees it (opened from a banner or guide with data=AuctionProject). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionBuyerAuctioningDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
    }

    @Test
    public void showsTheSessionAndItsPigeonsFromTheServer() {
        long now = System.currentTimeMillis();
        server.answer("/auction/getAuctionProjectDetail.html", "{\"status\":\"success\","
                + "\"project\":{\"id\":5,\"projectTitle\":\"秋季精品拍卖\",\"sellerName\":\"李家鸽舍\",\"telephone\":\"13800000000\","
                + "\"address\":\"山东济南\",\"beginDate\":" + now + ",\"endDate\":" + (now + 86400000L) + "},"
                + "\"list\":[{\"id\":21,\"auctionTitle\":\"雨点母\",\"currentPrice\":50000,\"bidTimes\":2,\"eUserId\":\"s9\","
                + "\"currentTime\":" + now + ",\"endDate\":" + (now + 86400000L) + "}]}");
        AuctionBuyerAuctioningDetailActivity activity = open("旧名字");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        View row = AuctionTestSupport.bindRow(list, 0);
        assertEquals("雨点母", AuctionTestSupport.text(row, R.id.title));
        assertEquals("¥500.00", AuctionTestSupport.text(row, R.id.price));
        assertEquals("/2次出价", AuctionTestSupport.text(row, R.id.count));
        // the pigeon's picture stands beside its title, not alone above it
        android.view.ViewGroup shown = (android.view.ViewGroup) AuctionTestSupport.shownRow(list, 0);
        View img = shown.findViewById(R.id.img), title = shown.findViewById(R.id.title);
        android.graphics.Rect at = new android.graphics.Rect(0, 0, 1, 1);
        shown.offsetDescendantRectToMyCoords(title, at);
        assertTrue(img.getRight() <= at.left && at.top < img.getBottom());
        // the price and the time left stand beside their captions (they were bare)
        assertEquals("当前价", ((android.widget.TextView) ((android.view.ViewGroup) shown.findViewById(R.id.price).getParent()).getChildAt(0)).getText().toString());
        assertEquals("距结束", ((android.widget.TextView) ((android.view.ViewGroup) shown.findViewById(R.id.time).getParent()).getChildAt(0)).getText().toString());
        // The header is rebuilt from the server's project.
        View header = AuctionTestSupport.header(list);
        assertEquals("李家鸽舍", AuctionTestSupport.text(header, R.id.name));
        assertEquals("13800000000", AuctionTestSupport.text(header, R.id.phone));
        assertEquals("山东济南", AuctionTestSupport.text(header, R.id.address));
        // each value of the header stands beside its caption (they were bare lines)
        assertEquals("所在地", ((android.widget.TextView) ((android.view.ViewGroup) header.findViewById(R.id.address).getParent()).getChildAt(0)).getText().toString());
        assertEquals("5", server.request("/auction/getAuctionProjectDetail.html").fields.get("auctionProjectId"));
        // its share control shows its word (it was a bare grey square)
        assertEquals("分享", ScreenTestSupport.wordOn(activity.findViewById(R.id.share)));
        // 分享 is a bar across the page's foot (it was a 48 dp grey square at the bottom-left)
        assertEquals(list.getWidth(), activity.findViewById(R.id.share).getWidth());
    }

    /** A success answer without its project keeps the session the screen was opened with. */
    @Test
    public void anAnswerWithoutItsProjectKeepsTheOpenedSession() {
        long now = System.currentTimeMillis();
        server.answer("/auction/getAuctionProjectDetail.html", "{\"status\":\"success\",\"list\":[{\"id\":21,"
                + "\"auctionTitle\":\"雨点母\",\"eUserId\":\"s9\",\"currentTime\":" + now + ",\"endDate\":" + (now + 86400000L) + "}]}");
        RecyclerView list = open("李家鸽舍").findViewById(R.id.rv_list);
        assertEquals("李家鸽舍", AuctionTestSupport.text(AuctionTestSupport.header(list), R.id.name));
    }

    /** Opens session 5 (秋季精品拍卖, of the seller given) and waits for its one pigeon's row. */
    private static AuctionBuyerAuctioningDetailActivity open(String sellerName) {
        AuctionProject project = new AuctionProject();
        project.id = 5;
        project.projectTitle = "秋季精品拍卖";
        project.sellerName = sellerName;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionBuyerAuctioningDetailActivity.class);
        intent.putExtra("data", project);
        AuctionBuyerAuctioningDetailActivity activity =
                Robolectric.buildActivity(AuctionBuyerAuctioningDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) == 1));
        return activity;
    }
}
