/*
 * Tests the medicine page, which receives a GoodsRecord under "data", fetches the full details and
 * the first review page from the server, and offers favourite and add-to-cart. The open() helper
 * starts the screen and waits until the sold count shows, which marks the detail load as done. The
 * tests cover the shown fields and review row, adding to the cart and the updated cart count,
 * favouriting, a guest sent to login, a review page that fails and is asked for again, and a
 * medicine with no reviews.
 */
package com.belrorel.souge.view.impl.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-70: a medicine's page: details and reviews from the server, favourite, add to cart (GoodsRecord under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GeyaoDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // pigeonPrice 1500 in hundredths shows as ¥15.00, and selledNums 5 as the sold text the
        // helper waits for.
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":11,\"title\":\"通便灵\","
                + "\"selledNums\":5,\"goodImg\":\"https://img.example/a.jpg\",\"pigeonPrice\":1500,\"content\":\"调理肠胃\",\"commentNums\":1}}");
        server.answer("/good/loadGoodCommentPage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":1,\"nickName\":\"鸽友丙\",\"content\":\"效果不错\",\"degree\":5,\"createDate\":0}],\"hasNextPage\":false}}");
    }

    /**
     * The record holds only id, title and image; everything else on the page must come from the
     * detail request.
     */
    private GeyaoDetailActivity open() {
        GoodsRecord record = new GoodsRecord();
        record.id = 11;
        record.title = "通便灵";
        record.goodImg = "https://img.example/a.jpg";
        GeyaoDetailActivity activity = Robolectric.buildActivity(GeyaoDetailActivity.class,
                new Intent().putExtra("data", record)).setup().get();
        assertTrue(OrderTestSupport.waitUntil(() -> "销量5".equals(OrderTestSupport.text(activity, R.id.sold))));
        return activity;
    }

    @Test
    public void showsTheMedicineAndItsReviewsThenAddsItToTheCart() {
        server.answer("/good/addToCargo.html", "{\"status\":\"success\",\"value\":3}");
        GeyaoDetailActivity activity = open();
        // The detail request asks for the id taken from the intent's record.
        assertEquals("11", server.request("/good/loadGood.html").fields.get("goodId"));
        assertEquals("¥15.00", OrderTestSupport.text(activity, R.id.price));
        assertEquals("调理肠胃", OrderTestSupport.text(activity, R.id.content));
        LinearLayout comments = activity.findViewById(R.id.comment_item_container);
        // Review rows are added to the container asynchronously after their own request.
        assertTrue(OrderTestSupport.waitUntil(() -> comments.getChildCount() == 1));
        View review = comments.getChildAt(0);
        assertEquals("鸽友丙", OrderTestSupport.text(review, R.id.tv_comment_tel));
        assertEquals("效果不错", OrderTestSupport.text(review, R.id.tv_comment_content));
        // degree 5: five filled stars, not a row of grey ones across the screen
        RatingBar stars = review.findViewById(R.id.commentStar);
        assertEquals(5, stars.getNumStars());
        assertEquals(5f, stars.getRating(), 0f);
        // Checks that the star bar takes less than half the width of the review row.
        assertTrue(stars.getWidth() < review.getWidth() / 2);

        activity.findViewById(R.id.btn_add_shop_car).performClick();

        assertEquals("11", OrderTestSupport.awaitRequest(server, "/good/addToCargo.html").fields.get("goodId"));
        assertTrue(OrderTestSupport.waitUntil(() -> ShadowToast.showedToast("成功加入购物车")));
        // The value 3 in the add-to-cart answer becomes the logged-in user's cart count.
        assertEquals(3, SGTXTaskManager.getInstance().getUser().cargoNums);
    }

    @Test
    public void favouritesTheMedicine() {
        server.answer("/good/preserve.html", "{\"status\":\"success\",\"value\":true}");
        GeyaoDetailActivity activity = open();

        activity.findViewById(R.id.tv_shop_detail_love).performClick();

        assertEquals("11", OrderTestSupport.awaitRequest(server, "/good/preserve.html").fields.get("goodId"));
        assertTrue(OrderTestSupport.waitUntil(() -> ShadowToast.showedToast("收藏商品成功")));
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfAddingToTheCart() {
        // Logging out before the page opens makes the user a guest for the whole test.
        SGTXTaskManager.getInstance().logout();
        GeyaoDetailActivity activity = open();

        activity.findViewById(R.id.btn_add_shop_car).performClick();

        assertNull(server.request("/good/addToCargo.html"));
        assertEquals(com.belrorel.souge.view.impl.user.LoginActivity.class.getName(),
                OrderTestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void aFailedReviewPageIsAskedForAgainOnTheNextTap() {
        // hasNextPage true keeps the more-reviews control active after the first page.
        server.answer("/good/loadGoodCommentPage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":1,\"nickName\":\"鸽友丙\",\"content\":\"效果不错\",\"degree\":5,\"createDate\":0}],\"hasNextPage\":true}}");
        GeyaoDetailActivity activity = open();
        LinearLayout comments = activity.findViewById(R.id.comment_item_container);
        assertTrue(OrderTestSupport.waitUntil(() -> comments.getChildCount() == 1));
        // A non-JSON body makes the next review request fail and show the network error toast.
        server.answer("/good/loadGoodCommentPage.html", "<html>502 Bad Gateway</html>");
        activity.findViewById(R.id.more).performClick();
        assertTrue(OrderTestSupport.waitUntil(() -> ShadowToast.showedToast("网络异常，请检查网络后重试")));

        activity.findViewById(R.id.more).performClick();

        // Three review requests in all: the one made on open, the failed tap and the retry tap.
        assertTrue(OrderTestSupport.waitUntil(() -> server.requests().stream()
                .filter(r -> r.path.equals("/good/loadGoodCommentPage.html")).count() == 3));
        // The recorded pageNum must read "1" after the failed attempt and the retry.
        assertEquals("1", server.request("/good/loadGoodCommentPage.html").fields.get("pageNum"));
    }

    @Test
    public void aMedicineWithoutReviewsShowsNoReviewBlock() {
        // commentNums 0 and no content make this the medicine without reviews.
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":11,\"title\":\"通便灵\","
                + "\"selledNums\":5,\"goodImg\":\"https://img.example/a.jpg\",\"pigeonPrice\":1500,\"commentNums\":0}}");
        GeyaoDetailActivity activity = open();
        // 更多评价 hides with the block that the code hides
        assertFalse(activity.findViewById(R.id.more).isShown());
    }
}
