/*
 * Covers the seller dashboard with canned answers for its popup, an empty banner list, the server
 * time and the dashboard numbers. open() sets the user's WeChat merchant state and answers the
 * dashboard with the given member level. It then starts the activity with a "data" extra of 4 and
 * waits until the first package count is filled, so each test begins on a loaded screen. The tests
 * read the sales figures and package rows and press publish both with and without a finished
 * merchant state. They also ask customer service for a promotion at the top level and check how
 * the package rows are nested and hidden.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.sale.AddSalePigeonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * S-41: my seller dashboard; S-42: publishing a fixed-price pigeon (behind the WeChat-merchant
 * deadline and the device check); S-43: asking customer service for a promotion (top package).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerCenterActivityTest {

    private static final String INFO = "/personal/sellerCenter/getSellerCenterInfo.html";
    private static final String SAVE_CODE = "/personal/saveCode.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-41", "卖家", "key-41");
        // The popup, slides and server time are answered in setUp, so every test's dashboard has
        // them; the empty slide list is what leaves the banner hidden.
        server.answer("/personal/sellerCenter/getPopupInfo.html", "{\"status\":\"success\",\"value\":"
                + "{\"title\":\"卖家新政\",\"content\":\"新规\",\"showTimes\":1,\"sellerCenterPopupEnum\":\"SELLER_CENTER_POPUP_NEWS\"}}");
        server.answer("/personal/sellerCenter/getSellerCenterSlideList.html", "{\"status\":\"success\",\"value\":[]}");
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
    }

    private SellerCenterActivity open(WXApplyStateEnum wx, String level) {
        // The merchant state is put on the stored user before the activity starts, and the publish
        // press then goes one way or the other depending on it.
        User user = SGTXTaskManager.getInstance().getUser();
        user.wxApplyStateEnum = wx;
        SGTXTaskManager.getInstance().setUser(user);
        // The level is spliced into the answer. Money fields are in cents: 12345 reads 123.45
        // below.
        server.answer(INFO, "{\"status\":\"success\",\"value\":{\"seller\":true,\"overSellerPercent\":0.85,"
                + "\"dayIncomeMoney\":12345,\"dayOrderCount\":3,\"monthOrderCount\":40,\"monthIncomeMoney\":500000,"
                + "\"memberStatusEnum\":\"MEMBER_IN\",\"memberSellerEndTime\":1735732800000,\"memberSellerLevelEnum\":\"" + level + "\","
                + "\"sellPigeonNum\":2,\"allSellPigeonNum\":10,\"auctionPigeonNum\":1,\"allAuctionPigeonNum\":5,"
                + "\"promotionNum\":3,\"allPromotionNum\":30,\"adNum\":1,\"allAdNum\":2}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerCenterActivity.class).putExtra("data", 4);
        SellerCenterActivity activity = Robolectric.buildActivity(SellerCenterActivity.class, intent).setup().get();
        TextView sale = activity.findViewById(R.id.mySetMealOne_txt);
        // The first package count is filled only after the dashboard answer is applied, so
        // non-empty text marks the screen as loaded.
        assertTrue(ScreenTestSupport.waitUntil(() -> sale.getText().length() > 0));
        return activity;
    }

    private static String text(SellerCenterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSalesAndThePackage() {
        SellerCenterActivity activity = open(WXApplyStateEnum.FINISH, "MEMBER_SELLER_LEVEL_V1");
        assertEquals("key-41", server.request(INFO).fields.get("key"));
        // 0.85 shows as the whole percent "85%", and dayIncomeMoney 12345 shows as "123.45".
        // Package counts read used out of total: 2 of 10 pigeons as "2羽/共10羽", and 3 of 30 points
        // as "3点/共30点".
        assertEquals("85%", text(activity, R.id.percent));
        assertEquals("123.45", text(activity, R.id.income_day));
        assertEquals("40", text(activity, R.id.order_month));
        assertEquals("2羽/共10羽", text(activity, R.id.mySetMealOne_txt));
        assertEquals("3点/共30点", text(activity, R.id.mySetMealThree_txt));
        assertEquals("2025-01-01到期，去升级套餐", text(activity, R.id.goToUpSetMealText));
        // the expiry line stands in 去升级套餐's frame, which the code hides for a seller without a package
        assertTrue(activity.findViewById(R.id.goToUpSetMealText).getParent() == activity.findViewById(R.id.goToUpSetMeal));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mySalesData).getVisibility());
        // At level V1 the fourth package row is hidden and the sales block shows.
        assertEquals(View.GONE, activity.findViewById(R.id.mySetMealFour).getVisibility());
        // no banners leave no empty banner; 今日收入 stands on the income's line, left of it
        assertFalse(activity.findViewById(R.id.banner).isShown());
        View income = activity.findViewById(R.id.income_day), caption = ((android.view.ViewGroup) income.getParent()).getChildAt(0);
        // The caption is the first child of the income's parent. Being on one line means it ends
        // at or left of the income and their vertical spans overlap.
        assertTrue("今日收入".equals(((TextView) caption).getText().toString()) && caption.getRight() <= income.getLeft() && income.getTop() < caption.getBottom());
    }

    @Test
    public void aCheckedDeviceOpensTheFixedPriceForm() {
        // Phone-state and media permissions are granted first, so the publish press can go on to
        // the device check that sends saveCode.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // saveCode answers with value 0, and with that answer publishing goes on to
        // AddSalePigeonActivity.
        server.answer(SAVE_CODE, "{\"status\":\"success\",\"value\":0}");
        SellerCenterActivity activity = open(WXApplyStateEnum.FINISH, "MEMBER_SELLER_LEVEL_V1");
        activity.findViewById(R.id.mySetMealOne_btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(SAVE_CODE) != null));
        Intent[] next = new Intent[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(AddSalePigeonActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void withoutAWeChatMerchantPublishingIsRefused() {
        // With the merchant state NOT, the press shows a dialog instead, and its button leads to
        // SellerWalletActivity. saveCode is never asked for, so the device check is not reached.
        SellerCenterActivity activity = open(WXApplyStateEnum.NOT, "MEMBER_SELLER_LEVEL_V1");
        activity.findViewById(R.id.mySetMealOne_btn).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        dialog.findViewById(R.id.btn).performClick();
        assertEquals(SellerWalletActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.request(SAVE_CODE));
    }

    @Test
    public void theTopPackageAsksCustomerServiceForAPromotion() {
        // At this level the customer-service account is fetched when the dashboard opens, as the
        // wait below shows; its eUserId becomes the chat's targetId.
        server.answer("/personal/getSystemRongYunAccount.html", "{\"status\":\"success\",\"value\":"
                + "{\"eUserId\":\"kf-43\",\"nickName\":\"客服\",\"headImg\":\"http://localhost/h.png\"}}");
        SellerCenterActivity activity = open(WXApplyStateEnum.FINISH, "MEMBER_SELLER_LEVEL_V3");
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getSystemRongYunAccount.html") != null));
        // The fourth row starts hidden and is shown by the expand toggle; the wait covers a
        // delayed change.
        activity.findViewById(R.id.openAndRetract).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.mySetMealFour).getVisibility() == View.VISIBLE));
        // a press before the service account has come only fetches it: the user presses again
        Dialog[] dialog = new Dialog[1];
        // Each poll presses the button again and reads the latest dialog, and stops once the
        // dialog's content mentions 头图推广. The one-slot array lets the lambda pass the dialog out.
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            activity.findViewById(R.id.mySetMealFour_btn).performClick();
            dialog[0] = ScreenTestSupport.latestDialog();
            View content = dialog[0] == null ? null : dialog[0].findViewById(R.id.content);
            return content instanceof TextView && ((TextView) content).getText().toString().contains("头图推广");
        }));
        dialog[0].findViewById(R.id.ok).performClick();
        // Confirming starts the chat with customer service, aimed at kf-43 from the account
        // answer.
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("kf-43", chat.getStringExtra("targetId"));
    }

    @Test
    public void eachPackageRowHoldsItsWordAndCountAndHidesWithThem() {
        SellerCenterActivity activity = open(WXApplyStateEnum.FINISH, "MEMBER_SELLER_LEVEL_V1");
        // level 1 has no fourth (advert) row: its word and count go with it
        assertTrue(!activity.findViewById(R.id.mySetMealFour_btn).isShown() && !activity.findViewById(R.id.mySetMealFour_txt).isShown());
        View one = activity.findViewById(R.id.mySetMealOne_btn), count = activity.findViewById(R.id.mySetMealOne_txt);
        // The publish button sits directly in its row, and the count's top above the button's
        // bottom puts them on one line. The income value sits two levels below the sales block.
        assertTrue(one.getParent() == activity.findViewById(R.id.mySetMealOne) && count.getTop() < one.getBottom());
        assertTrue(activity.findViewById(R.id.income_day).getParent().getParent() == activity.findViewById(R.id.mySalesData));
    }
}
