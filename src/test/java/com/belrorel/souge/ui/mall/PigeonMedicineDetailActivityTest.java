/*
 * Opens the medicine detail page for good 30 and checks what it shows and what its buttons send.
 * launch() hands the activity a GoodsRecord that carries only the id, so everything shown comes
 * from the stubbed loadGood answer. open() stubs a basic good and waits until its title shows, so
 * later clicks act on a loaded page. dialogOf() waits for a dialog fragment by tag and returns its
 * Dialog, which the cart sheet, coupon list and share sheet are then read from. Preferences
 * written through SPUtils before open() supply the customer-service account that the chat button
 * uses.
 */
package com.belrorel.souge.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;
import com.belrorel.souge.widget.GoodsTitleImageView.GoodsTitleImageView;
import com.belrorel.souge.view.impl.rongim.ConversationActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

/**
 * S-68: a medicine's page shows what the server sent for the good the opener handed over;
 * S-69: add it to the cart with a quantity; S-70: claim a coupon on the page;
 * S-71: chat with the medicine customer service, or share the product.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonMedicineDetailActivityTest {

    /**
     * Assigned anew in each setUp, after which the test signs in as u-68.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-68", "我", "key-68");
    }

    @Test
    public void theGoodIsLoadedByItsIdAndShown() {
        // pigeonPrice is in fen, so 1500 should display as 15.00.
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":30,\"title\":\"保健砂\","
                + "\"pigeonPrice\":1500,\"content\":\"每日一勺\",\"nums\":10,\"commentNums\":0}}");
        PigeonMedicineDetailActivity activity = launch();
        assertTrue(ScreenTestSupport.waitUntil(() -> ((TextView) activity.findViewById(R.id.title_text)).getText().toString().equals("保健砂")));
        // The id sent is the one placed in the GoodsRecord by launch().
        assertEquals("30", server.request("/good/loadGood.html").fields.get("goodId"));
        assertEquals("15.00", ((TextView) activity.findViewById(R.id.price)).getText().toString());
    }

    /** On a phone's screen: the pictures take the width, their 1/3 counter reads on one line; the price has its ¥. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void thePicturesTakeTheWidthAndThePriceItsYuanSign() {
        // One title image plus two comma-separated good images make three pictures, hence the
        // counter 1/3.
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":30,\"title\":\"保健砂\","
                + "\"pigeonPrice\":1500,\"titleImg\":\"http://img.example/t.jpg\","
                + "\"goodImg\":\"http://img.example/1.jpg,http://img.example/2.jpg\",\"nums\":10,\"commentNums\":0}}");
        PigeonMedicineDetailActivity activity = launch();
        GoodsTitleImageView pictures = activity.findViewById(R.id.img);
        // Waits both for the counter and for a non-zero width, so the size checks below run on a
        // laid-out view.
        assertTrue(ScreenTestSupport.waitUntil(() -> "1/3".equals(pictures.getIndicatorText()) && pictures.getWidth() > 0));
        assertEquals(((View) pictures.getParent()).getWidth(), pictures.getWidth());
        // The picture area must be at least half as tall as it is wide; at a width of 1000 px that
        // means a height of 500 px or more.
        assertTrue(pictures.getHeight() >= pictures.getWidth() / 2);
        TextView counter = (TextView) AuctionTestSupport.findText(pictures, "1/3");
        assertEquals(1, counter.getLineCount());
        TextView price = activity.findViewById(R.id.price);
        ViewGroup priceRow = (ViewGroup) price.getParent();
        assertEquals("¥", ((TextView) priceRow.getChildAt(priceRow.indexOfChild(price) - 1)).getText().toString());
    }

    @Test
    public void aReviewOfDegreeFiveShowsFiveFilledStarsUnderTheHeading() {
        // A degree of 5 should become five stars, all of them filled.
        server.answer("/good/loadGoodCommentPage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":1,\"nickName\":\"张三丰\",\"content\":\"鸽子很精神\",\"img\":\"\",\"degree\":5,\"createDate\":1700000000000}]}}");
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":30,\"title\":\"保健砂\","
                + "\"goodImg\":\"http://img.example/g1.png\",\"commentNums\":1}}");
        PigeonMedicineDetailActivity activity = launch();
        ViewGroup reviews = activity.findViewById(R.id.comment_item_container);
        assertTrue(ScreenTestSupport.waitUntil(() -> reviews.getChildCount() > 0));
        RatingBar stars = reviews.getChildAt(0).findViewById(R.id.commentStar);
        assertEquals(5, stars.getNumStars());
        assertEquals(5f, stars.getRating(), 0f);
        // the heading 商品评价（N） leads the reviews; the body repeats no 返回 of the bar above
        ViewGroup body = (ViewGroup) reviews.getParent();
        // The heading container must come before the review list within their shared parent.
        assertTrue(body.indexOfChild(activity.findViewById(R.id.container_comment)) < body.indexOfChild(reviews));
        assertFalse(activity.findViewById(R.id.back).isShown());
    }

    /** The detail of good 30, as the shop's rows open it. */
    private static PigeonMedicineDetailActivity launch() {
        // Only the id is set; every other field is expected to arrive from the loadGood request.
        GoodsRecord good = new GoodsRecord();
        good.id = 30;
        return Robolectric.buildActivity(PigeonMedicineDetailActivity.class, new Intent().putExtra("data", good)).setup().get();
    }

    private PigeonMedicineDetailActivity open() {
        // Registered inside open(), so each test that uses it gets the same basic good without
        // stubbing it again.
        server.answer("/good/loadGood.html", "{\"status\":\"success\",\"value\":{\"id\":30,\"title\":\"保健砂\","
                + "\"pigeonPrice\":1500,\"content\":\"每日一勺\",\"goodStatus\":\"上架\"}}");
        PigeonMedicineDetailActivity activity = launch();
        assertTrue(ScreenTestSupport.waitUntil(() -> ((TextView) activity.findViewById(R.id.title_text)).getText().toString().equals("保健砂")));
        return activity;
    }

    private static Dialog dialogOf(PigeonMedicineDetailActivity activity, String tag) {
        // The result of waitUntil is not checked. If the tag never appears, the next line's lookup
        // yields null and getDialog() throws, which fails the test.
        ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void addsTwoToTheCart() {
        // The value 3 is expected to end up as the signed-in user's cargoNums, checked below.
        server.answer("/good/addToCargo.html", "{\"status\":\"success\",\"value\":3}");
        PigeonMedicineDetailActivity activity = open();
        activity.findViewById(R.id.btn_add_shop_car).performClick();
        Dialog sheet = dialogOf(activity, "PigeonMedicineAddCartDialogFragment");
        assertEquals("15.00", ((TextView) sheet.findViewById(R.id.price)).getText().toString());
        ViewGroup quantity = sheet.findViewById(R.id.add_sub);
        // Child 2 of the quantity control is tapped once, taking the quantity from 1 to the
        // goodNum "2" asserted below.
        quantity.getChildAt(2).performClick();
        TextView confirm = sheet.findViewById(R.id.btn);
        assertEquals("确定", confirm.getText().toString()); // the sheet's confirm shows its word
        confirm.performClick();

        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("成功加入购物车")));
        SougeServer.Recorded add = server.request("/good/addToCargo.html");
        assertEquals("30", add.fields.get("goodId"));
        assertEquals("2", add.fields.get("goodNum"));
        // The cart count comes from the addToCargo response value, not from the quantity added.
        assertEquals(3, TaskManager.getInstance().getUser().cargoNums);
        assertTrue(ScreenTestSupport.waitUntil(() -> !sheet.isShowing()));
    }

    @Test
    public void claimsACouponOfTheMall() {
        // Amounts are in fen: reach 5000 and reduce 500 read as 满50元减5元 on the page.
        server.answer("/pigeonMedicine/getPigeonMedicineCouponList.html", "{\"status\":\"success\",\"value\":["
                + "{\"couponId\":8,\"reduceMoney\":500,\"reachMoney\":5000,\"couponScopeName\":\"全场鸽药\",\"couponPercent\":0.4}]}");
        server.answer("/coupon/addCouponUserRecord.html", "{\"status\":\"success\"}");
        PigeonMedicineDetailActivity activity = open();
        // The coupon row is loaded after the good, so the test polls until the row is visible and
        // has text.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.coupon_container).getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.coupon)).getText().length() > 0));
        assertEquals("满50元减5元", ((TextView) activity.findViewById(R.id.coupon)).getText().toString());
        // the coupon stands in its row with its caption (it stood bare under the description)
        assertEquals("优惠", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.coupon).getParent()).getChildAt(0)).getText().toString());

        activity.findViewById(R.id.coupon_container).performClick();
        // Clicking the coupon row opens the list dialog tagged PigeonMedicineGetListFragment.
        RecyclerView coupons = dialogOf(activity, "PigeonMedicineGetListFragment").findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> coupons.getChildCount() == 1));
        assertEquals("全场鸽药", ((TextView) coupons.getChildAt(0).findViewById(R.id.title)).getText().toString());
        coupons.getChildAt(0).findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("优惠券领取成功")));
        // The claim sends the tapped coupon's id, 8, along with the login key.
        assertEquals("8", server.request("/coupon/addCouponUserRecord.html").fields.get("couponId"));
        assertEquals("key-68", server.request("/coupon/addCouponUserRecord.html").fields.get("key"));
    }

    @Test
    public void chatsWithTheMedicineServiceAndSharesTheProduct() {
        // These preferences are written before the page opens, so the chat button finds the
        // service id, nickname and head image.
        SPUtils settings = new SPUtils("sougetianxia");
        settings.put("medicine_service_nickname", "鸽药客服");
        settings.put("medicine_service_id", "svc-9");
        settings.put("medicine_service_head_img", "http://img.example/svc.png");
        PigeonMedicineDetailActivity activity = open();
        activity.findViewById(R.id.tv_shop_detail_kefu).performClick();
        // Reads the intent of the next activity started by the click, without running that
        // activity.
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("svc-9", chat.getStringExtra("targetId"));
        assertEquals("鸽药客服", chat.getStringExtra("title"));

        // Granted before the share click, so sharing is not held up by a permission request.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO);
        // Emptied here, so a size of 1 proves the tap below produced exactly one share.
        ShareAction.SHARED.clear();
        activity.findViewById(R.id.tv_shop_detail_share).performClick();
        dialogOf(activity, "share_fragment").findViewById(R.id.weichat_friend).performClick();
        assertEquals(1, ShareAction.SHARED.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(0).getPlatform());
        // The shared link carries goodId=30, the id that launch() handed over.
        assertEquals("http://m.newsapp.example/wap/shop/goodDetail.html?goodId=30", ((UMWeb) ShareAction.SHARED.get(0).getMedia()).toUrl());
        assertEquals("保健砂", ShareAction.SHARED.get(0).getMedia().getTitle());
    }

    @Test
    public void withoutAServiceAccountTheChatIsRefused() {
        SPUtils settings = new SPUtils("sougetianxia");
        // An empty service id must make the chat button refuse with a toast.
        settings.put("medicine_service_id", "");
        PigeonMedicineDetailActivity activity = open();
        activity.findViewById(R.id.tv_shop_detail_kefu).performClick();
        assertEquals("请用其他方式联系客服", ShadowToast.getTextOfLatestToast());
        // Null means the click started no activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
