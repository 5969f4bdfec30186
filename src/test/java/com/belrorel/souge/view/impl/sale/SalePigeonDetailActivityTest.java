/*
 * Opens the fixed-price pigeon page from a GoodsRecord and checks that it reloads the pigeon,
 * shows the seller and a review, and starts an order. setUp starts the server and has
 * AuctionTestSupport answer the seller endpoints; each test answers loadGood with its own record.
 * The first test also answers the recent-comment and direct-buy endpoints, waits for the loaded
 * title to replace the one passed in, checks the money fields and layout, then taps buy and reads
 * the Cart handed to OrderSubmitActivity. The second test loads a bare record and checks the
 * review frame's background and that the parents' video covers are not shown.
 */
package com.belrorel.souge.view.impl.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.LiveTestSupport;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;
import com.belrorel.souge.view.impl.shop.OrderSubmitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-47: a fixed-price pigeon (data = GoodsRecord from a list), and buying it now. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SalePigeonDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        AuctionTestSupport.answerSeller(server);
    }

    @Test
    public void showsThePigeonAndBuysItNow() {
        // 88800 and 2000 are shown as 888.00 and 20.00, each divided by 100.
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":41,\"title\":\"雨点母 一口价\","
                + "\"pigeonPrice\":88800,\"transportationExpenses\":2000,\"sellerCity\":\"济南\",\"nickName\":\"李家鸽舍\","
                + "\"content\":\"父母均为成绩鸽\",\"goodImg\":\"http://img.example/g.jpg\",\"eUserId\":\"s9\",\"sexEnum\":\"雌\"}}");
        // One cargo whose goodRecord id 41 is what the Cart passed to the order screen must carry.
        server.answer("/good/directBuy.html", "{\"status\":\"success\",\"value\":{\"cargoList\":["
                + "{\"id\":1,\"nums\":1,\"goodFee\":88800,\"goodRecord\":{\"id\":41,\"title\":\"雨点母 一口价\"}}]}}");
        // One recent review with a photo; its content is what the first review row shows.
        server.answer("/auction/getSellerCommentRecent.html", "{\"status\":\"success\",\"value\":{\"list\":[{\"nickName\":\"赵六鸽友\","
                + "\"content\":\"鸽子很好\",\"degree\":5,\"createDate\":1765850400000,\"img\":\"http://img.example/c1.jpg\"}]}}");
        GoodsRecord record = new GoodsRecord();
        record.id = 41;
        // The title here differs from the server's 雨点母 一口价, so seeing the longer title proves the
        // page shows the loaded record.
        record.title = "雨点母";
        record.goodImg = "http://img.example/g.jpg";
        record.eUserId = "s9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalePigeonDetailActivity.class);
        intent.putExtra("data", record);
        // With keyfrom 1 the load request is expected to carry dataSourceType 1.
        intent.putExtra("keyfrom", 1);
        SalePigeonDetailActivity activity = Robolectric.buildActivity(SalePigeonDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.title_text);
        assertTrue(AuctionTestSupport.waitUntil(() -> "雨点母 一口价".equals(title.getText().toString())));
        assertEquals("888.00", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.price));
        assertEquals("20.00", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.expenses));
        // the price and the freight stand beside their captions
        assertEquals("价格：", ((TextView) ((ViewGroup) activity.findViewById(R.id.price).getParent()).getChildAt(0)).getText().toString());
        assertEquals("运费：", ((TextView) ((ViewGroup) activity.findViewById(R.id.expenses).getParent()).getChildAt(0)).getText().toString());
        assertEquals("济南", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.address));
        assertEquals("雌", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.gentle));
        // 咨询 店铺 分享 立即购买 stand in one bar, and the seller's name beside the seller's head
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.consultation, R.id.seller_home, R.id.share, R.id.btn);
        // The seller's head picture and name must share one line.
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.headImage, R.id.name);
        // a pigeon without video shows no video cover (its grey square goes with its container)
        assertFalse(activity.findViewById(R.id.video).isShown());
        // the seller's latest review, with its photo
        ViewGroup reviews = activity.findViewById(R.id.comment_container);
        // Review rows are added as children once the comment answer arrives, hence the wait.
        assertTrue(AuctionTestSupport.waitUntil(() -> reviews.getChildCount() > 0));
        assertEquals("鸽子很好", AuctionTestSupport.text(reviews.getChildAt(0), R.id.content));
        // the review is padded from the edge, its words beside the reviewer's picture (they stood under it, flush left)
        assertTrue(AuctionTestSupport.waitUntil(() -> reviews.getChildAt(0).getWidth() > 0));
        int[] picture = new int[2], words = new int[2];
        reviews.getChildAt(0).findViewById(R.id.img).getLocationInWindow(picture);
        reviews.getChildAt(0).findViewById(R.id.content).getLocationInWindow(words);
        // A picture x above 0 means the review is padded from the edge, and its right edge at or
        // before the words' x puts the words beside it.
        assertTrue(picture[0] > 0 && picture[0] + reviews.getChildAt(0).findViewById(R.id.img).getWidth() <= words[0]);
        SougeServer.Recorded load = server.request("/good/loadGood.html");
        // The record's id, 41, is sent as goodId.
        assertEquals("41", load.fields.get("goodId"));
        assertEquals("1", load.fields.get("dataSourceType"));

        activity.findViewById(R.id.btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
        // still receives it.
        assertTrue(AuctionTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), next.getComponent().getClassName());
        // The Cart travels in the data extra of the order screen's intent.
        Cart cart = (Cart) next.getExtras().get("data");
        assertEquals(41L, cart.goodRecord.id);
        // The direct-buy request is sent with the same goodId, 41.
        assertEquals("41", server.request("/good/directBuy.html").fields.get("goodId"));
    }

    @Test
    public void aPigeonWithoutParentsDataShowsNoParents() {
        // A record with no price, content, sex or parents' data, only an id, title, empty image
        // and seller.
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":42,\"title\":\"灰雄\",\"goodImg\":\"\",\"eUserId\":\"s9\"}}");
        GoodsRecord record = new GoodsRecord();
        record.id = 42;
        record.goodImg = "";
        record.eUserId = "s9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalePigeonDetailActivity.class);
        intent.putExtra("data", record);
        SalePigeonDetailActivity activity = Robolectric.buildActivity(SalePigeonDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.title_text);
        // The title appearing shows the load answer has been applied before visibility is read.
        assertTrue(AuctionTestSupport.waitUntil(() -> "灰雄".equals(title.getText().toString())));
        // the review frame is opaque to its top edge (the code pads its top, which let the title bar show through)
        assertNotNull(activity.findViewById(R.id.comment_frame).getBackground());
        // the parents' video covers hide with their containers
        assertFalse(activity.findViewById(R.id.father_video).isShown());
        // isShown is false when the cover or any parent container is hidden.
        assertFalse(activity.findViewById(R.id.mother_video).isShown());
    }
}
