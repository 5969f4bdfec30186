/*
 * Drives the buyer's pigeon detail screen under Robolectric against a stub server. Each test opens
 * it through open() with a thin AuctionPigeon and a keyfrom of 2. setUp queues the shared detail
 * answer from detailJson() and the seller answer before any test opens the screen. A test that
 * needs other data answers the same path again before calling open(). Each test then polls with
 * waitUntil until the server's data reaches the views, and checks the fetched values, how captions
 * and the dark band are laid out, the 详情/介绍 switch, the bid list and favouriting.
 */
package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * V-33: a buyer views an auctioned pigeon (data = AuctionPigeon, from a list) and favourites it; the countdown reads
 * on its band, the values stand beside their captions and 详情/介绍 switch the pigeon's facts and its intro.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionBuyerPigeonDetailActivityTest {

    /**
     * Captured once when the class loads, so currentTime and endDate in the JSON share one clock;
     * endDate lies two days ahead, which leaves the countdown running.
     */
    static final long NOW = System.currentTimeMillis();

    /** The detail answer the pigeon screens share: published, 600.00 now, two days to go. */
    static String detailJson() {
        // Prices are in hundredths of a yuan: currentPrice 60000 reads 600.00元 and eachAddPrice
        // 1000 reads 10.00元 in the first test.
        return "{\"status\":\"success\",\"pigeon\":{\"id\":21,\"status\":\"已发布\",\"eUserId\":\"s9\",\"nickName\":\"李家鸽舍\","
                + "\"auctionTitle\":\"雨点雄 2023\",\"imgs\":\"http://img.example/a.jpg\",\"currentPrice\":60000,\"beginPrice\":50000,"
                + "\"eachAddPrice\":1000,\"transportationExpenses\":2000,\"bidTimes\":3,\"ringNum\":\"2023-01-123\",\"sexEnum\":\"雄\","
                + "\"currentTime\":" + NOW + ",\"endDate\":" + (NOW + 2 * 86400000L) + "}}";
    }

    /**
     * Only id, status, seller id and picture are filled, so the title and prices the first test
     * sees can only come from the server's answer; keyfrom 2 goes back to the server as
     * dataSourceType.
     */
    static AuctionBuyerPigeonDetailActivity open() {
        AuctionPigeon pigeon = new AuctionPigeon();
        pigeon.id = 21;
        pigeon.status = "已结束";
        pigeon.eUserId = "s9";
        pigeon.imgs = "http://img.example/a.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionBuyerPigeonDetailActivity.class);
        intent.putExtra("data", pigeon);
        intent.putExtra("keyfrom", 2);
        return Robolectric.buildActivity(AuctionBuyerPigeonDetailActivity.class, intent).setup().get();
    }

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Answers are registered here, before any test opens the screen; a later answer on the
        // same path takes its place for the test that sets it.
        server = AuctionTestSupport.start();
        server.answer("/auction/getAuctionPigeonDetail.html", detailJson());
        AuctionTestSupport.answerSeller(server);
    }

    @Test
    public void showsThePigeonTheServerSentAndFavouritesIt() {
        // The favourite call answers success with value true, the case in which the follow button
        // turns to 已收藏.
        server.answer("/auction/preservePigeon.html", "{\"status\":\"success\",\"value\":true}");
        AuctionBuyerPigeonDetailActivity activity = open();

        TextView title = activity.findViewById(R.id.title);
        // The opened pigeon carried no title, so seeing the server's title marks that the detail
        // answer has been applied before the other values are read.
        assertTrue(AuctionTestSupport.waitUntil(() -> "雨点雄 2023".equals(title.getText().toString())));
        assertEquals("600.00元", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.current));
        assertEquals("10.00元", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.step));
        assertEquals("(3)", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.count));
        assertEquals("雄", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.gentle));
        // The detail request carries the pigeon's id as auctionPigeonId and the keyfrom extra as
        // dataSourceType.
        SougeServer.Recorded request = server.request("/auction/getAuctionPigeonDetail.html");
        assertEquals("21", request.fields.get("auctionPigeonId"));
        assertEquals("2", request.fields.get("dataSourceType"));

        // The label change is polled rather than read at once, since it follows the preservePigeon
        // answer carrying the same id.
        activity.findViewById(R.id.follow).performClick();
        TextView follow = activity.findViewById(R.id.follow);
        assertTrue(AuctionTestSupport.waitUntil(() -> "已收藏".equals(follow.getText().toString())));
        assertEquals("21", server.request("/auction/preservePigeon.html").fields.get("auctionPigeonId"));
    }

    /** The caption that stands first in the value's row. */
    private static String caption(AuctionBuyerPigeonDetailActivity activity, int value) {
        // Relies on the caption being the first child of the value's parent row; if the value is
        // wrapped in a further group, the cast or the text read lands on the wrong view.
        ViewGroup row = (ViewGroup) activity.findViewById(value).getParent();
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    @Test
    public void theCountdownReadsAndDetailAndIntroSwitchTheirContent() {
        AuctionBuyerPigeonDetailActivity activity = open();
        TextView tips = activity.findViewById(R.id.tips);
        // Polls until the countdown's caption has been set, before any colour or layout is read.
        assertTrue(AuctionTestSupport.waitUntil(() -> "剩余时间：".equals(tips.getText().toString())));
        // the white 剩余时间： and countdown stand on a dark band
        assertEquals(Color.WHITE, tips.getCurrentTextColor());
        View band = (View) activity.findViewById(R.id.time).getParent();
        // The cast needs the band's background to be a plain ColorDrawable.
        int color = ((ColorDrawable) band.getBackground()).getColor();
        // Dark means the three channels sum below 384, an average under 128; a grey of 0x33 per
        // channel sums to 153 and passes, while white sums to 765 and fails.
        assertTrue(Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128);
        assertEquals("出价记录", caption(activity, R.id.count));
        // the address stands beside its caption, as on the seller's page (it was a bare line at the edge)
        assertEquals("所在地", caption(activity, R.id.address));
        assertEquals("足环号", caption(activity, R.id.ring_num));
        assertEquals("眼砂", caption(activity, R.id.yansha));

        // 详情 shows the facts, 介绍 the seller's words about the pigeon
        assertTrue(activity.findViewById(R.id.ring_num).isShown());
        // Before any click the 详情 side shows: the ring number is visible and the intro view
        // hidden; clicking 介绍 swaps the two.
        assertFalse(activity.findViewById(R.id.detail).isShown());
        activity.findViewById(R.id.intro).performClick();
        assertFalse(activity.findViewById(R.id.ring_num).isShown());
        assertTrue(activity.findViewById(R.id.detail).isShown());
    }

    /** A bid's amount and the seller's 保证金 read in 元, and the footer's mark turns as the list opens. */
    @Test
    public void theBidsReadInYuanAndTheFooterMarksWhetherTheyAreAllShown() {
        // Six bids whose prices step down by 1000 from 60000, so from 600 to 550 yuan; the comma
        // is skipped before the first.
        StringBuilder bids = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            bids.append(i == 0 ? "" : ",").append("{\"nickName\":\"鸽友").append(i).append("\",\"afterAuctionPrice\":")
                    .append(60000 - i * 1000).append(",\"createDate\":").append(NOW).append("}");
        }
        // Splices the bid list into the shared answer by replacing the exact text "bidTimes":3, so
        // every other field stays as in detailJson().
        server.answer("/auction/getAuctionPigeonDetail.html", detailJson().replace("\"bidTimes\":3,",
                "\"bidTimes\":6,\"auctionBidRecordList\":[" + bids + "],"));
        AuctionBuyerPigeonDetailActivity activity = open();
        ViewGroup container = activity.findViewById(R.id.container);
        // the title, five bids and the footer while the list is closed
        assertTrue(AuctionTestSupport.waitUntil(() -> container.getChildCount() == 7));
        ViewGroup firstBid = (ViewGroup) container.getChildAt(1);
        TextView price = firstBid.findViewById(R.id.price);
        // 60000 reads 600 here, with no decimals, and its unit 元 is the TextView right after the
        // price in the same row.
        assertEquals("600", price.getText().toString());
        assertEquals("元", ((TextView) firstBid.getChildAt(firstBid.indexOfChild(price) + 1)).getText().toString());
        TextView deposit = activity.findViewById(R.id.depositMoney);
        // The deposit comes from the seller answer, so it is polled until non-empty before its
        // unit is checked.
        assertTrue(AuctionTestSupport.waitUntil(() -> deposit.getText().length() > 0));
        ViewGroup depositRow = (ViewGroup) deposit.getParent();
        assertEquals("元", ((TextView) depositRow.getChildAt(depositRow.indexOfChild(deposit) + 1)).getText().toString());

        // While the list is closed the footer is child 6 and its mark is the icon's drawable, not
        // a background; the drawable's constant state is kept to compare after the click.
        ImageView closed = container.getChildAt(6).findViewById(R.id.icon);
        assertNull(closed.getBackground());
        Drawable.ConstantState closedMark = closed.getDrawable().getConstantState();
        // Opening adds the sixth bid, so the footer moves to index 7 and its icon must show a
        // different drawable.
        container.getChildAt(6).performClick();
        assertEquals(8, container.getChildCount());
        ImageView open = container.getChildAt(7).findViewById(R.id.icon);
        assertNotEquals(closedMark, open.getDrawable().getConstantState());
    }
}
