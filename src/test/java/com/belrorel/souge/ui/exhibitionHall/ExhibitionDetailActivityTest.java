/*
 * Exercises the exhibit detail screen and the screens it opens: collecting, buying through the
 * order screen to the cashier, chatting with the seller, and sharing. setUp signs in as me-1 and
 * answers the detail, seller credit and recent comments requests; the detail names hall 王家鸽舍 (uid
 * u-9) with price 880000 and fee 2000. open() starts the screen for pigeon 5 and waits until the
 * hall name shows, which marks the detail as loaded. Tests that need a different detail answer
 * register it again before building the screen, replacing the one from setUp.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.rongim.ConversationActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;

/**
 * P-41: view an exhibit and collect it; P-42: buy it (confirm with the default address, then the cashier);
 * P-43: ask its seller in a chat; P-44: share it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // Cleared so that SHARED.get(0) in the share test is that test's own share.
        ShareAction.SHARED.clear();
        // Status 售卖 is the selling case, which the screen shows with a 立即购买 button.
        server.answer("/personal/personalPigeon/getPigeonDetail.html", "{\"status\":\"success\",\"value\":{\"id\":5,"
                + "\"name\":\"红雨点\",\"ringNum\":\"2024-01-123456\",\"showHallStatusEnum\":\"售卖\",\"price\":880000,"
                + "\"transportationFee\":2000,\"showHallDTO\":{\"uid\":\"u-9\",\"name\":\"王家鸽舍\"}}}");
        server.answer("/auction/getSellerCreditViewInfo.html", "{\"status\":\"success\",\"value\":{\"creditScore\":98}}");
        server.answer("/auction/getSellerCommentRecent.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
    }

    /**
     * Only the id goes in the extra; the rest of the exhibit comes from the detail answer.
     */
    private ExhibitionDetailActivity open() {
        Pigeon pigeon = new Pigeon();
        pigeon.id = 5L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionDetailActivity.class);
        intent.putExtra("data", pigeon);
        ExhibitionDetailActivity activity = Robolectric.buildActivity(ExhibitionDetailActivity.class, intent).setup().get();
        // The hall name comes only from the server's answer, so its appearance shows the detail
        // has loaded.
        assertTrue(ScreenTestSupport.waitUntil(() -> "王家鸽舍".equals(((TextView) activity.findViewById(R.id.name)).getText().toString())));
        return activity;
    }

    @Test
    public void showsTheExhibitAndCollectsIt() {
        server.answer("/personal/perserve/togglePreserve.html", "{\"status\":\"success\",\"value\":\"收藏成功\"}");
        ExhibitionDetailActivity activity = open();
        // The extra's id 5 is sent as the pigeonId field.
        assertEquals("5", server.request("/personal/personalPigeon/getPigeonDetail.html").fields.get("pigeonId"));
        assertEquals("立即购买", ((TextView) activity.findViewById(R.id.btn)).getText().toString());
        // the price's unit reads 元 (the code only shows it)
        assertEquals("元", ((TextView) activity.findViewById(R.id.unit)).getText().toString());
        // Credit comes from a separate request, so it is waited for on its own.
        assertTrue(ScreenTestSupport.waitUntil(() -> "98".equals(((TextView) activity.findViewById(R.id.credit)).getText().toString())));
        // the seller's values stand after their captions
        String[] captions = {"信用", "保证金", "粉丝"};
        // Captions and value views are paired by index.
        int[] values = {R.id.credit, R.id.depositMoney, R.id.fans};
        for (int i = 0; i < values.length; i++) {
            View value = activity.findViewById(values[i]);
            ViewGroup row = (ViewGroup) value.getParent();
            // The sibling just before each value must be its caption: credit at index k in its row
            // means child k−1 reads 信用.
            assertEquals(captions[i], ((TextView) row.getChildAt(row.indexOfChild(value) - 1)).getText().toString());
        }

        activity.findViewById(R.id.collection).performClick();
        // The collect control becomes selected only after the toggle answer arrives, so the test
        // polls.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.collection).isSelected()));
        assertEquals("key-1", server.request("/personal/perserve/togglePreserve.html").fields.get("key"));
    }

    @Test
    public void thePhotosStayAfterTheDetailReloads() {
        // This answer carries two image urls and the display-only status 仅展示.
        server.answer("/personal/personalPigeon/getPigeonDetail.html", "{\"status\":\"success\",\"value\":{\"id\":5,"
                + "\"name\":\"红雨点\",\"imgs\":\"http://img.test/a.png,http://img.test/b.png\",\"showHallStatusEnum\":\"仅展示\","
                + "\"showHallDTO\":{\"uid\":\"u-9\",\"name\":\"王家鸽舍\"}}}");
        Pigeon pigeon = new Pigeon();
        pigeon.id = 5L;
        // The extra and the answer carry the same two urls, so exactly two photo views after the
        // reload shows they were neither lost nor added twice.
        pigeon.imgs = "http://img.test/a.png,http://img.test/b.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionDetailActivity.class);
        intent.putExtra("data", pigeon);
        ExhibitionDetailActivity activity = Robolectric.buildActivity(ExhibitionDetailActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> "王家鸽舍".equals(((TextView) activity.findViewById(R.id.name)).getText().toString())));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.souge_container)).getChildCount());
    }

    @Test
    public void anExhibitWithoutItsHallStillShows() {
        // No showHallDTO, so the exhibit has no seller.
        server.answer("/personal/personalPigeon/getPigeonDetail.html", "{\"status\":\"success\",\"value\":{\"id\":5,"
                + "\"name\":\"红雨点\",\"showHallStatusEnum\":\"售卖\",\"price\":880000}}");
        Pigeon pigeon = new Pigeon();
        pigeon.id = 5L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionDetailActivity.class);
        intent.putExtra("data", pigeon);
        ExhibitionDetailActivity activity = Robolectric.buildActivity(ExhibitionDetailActivity.class, intent).setup().get();
        // with no seller the seller's comments can't load: their section goes
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.container_comment).getVisibility() == View.GONE));
        // The buy button still shows even though the seller's part is missing.
        assertEquals("立即购买", ((TextView) activity.findViewById(R.id.btn)).getText().toString());
    }

    @Test
    public void buyingConfirmsTheOrderAndOpensTheCashier() {
        // The direct-buy answer returns a cart whose single cargo has id 77.
        server.answer("/personal/showHall/directBuyPigeon.html", "{\"status\":\"success\",\"value\":{\"seller\":{\"nickName\":\"王家鸽舍\"},"
                + "\"cargoList\":[{\"id\":77,\"pigeon\":{\"id\":5,\"name\":\"红雨点\",\"price\":880000,\"transportationFee\":2000}}]}}");
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"success\",\"value\":{\"id\":12,\"receiver\":\"张三\","
                + "\"telephone\":\"13800000000\",\"cityStr\":\"广州\",\"addressDetail\":\"天河路1号\"}}");
        // 882000 is the 880000 price plus the 2000 fee.
        server.answer("/good/queryOrderTotalMoney.html", "{\"status\":\"success\",\"value\":882000}");
        server.answer("/personal/showHall/submitShowHallPigeonOrder.html", "{\"status\":\"success\",\"value\":{\"foundRecordId\":501}}");
        ExhibitionDetailActivity detail = open();
        detail.findViewById(R.id.btn).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call that follows still
        // returns it.
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent toOrder = shadowOf(detail).getNextStartedActivity();
        assertEquals(77L, ((BaseCart) toOrder.getSerializableExtra("data")).cargoList.get(0).id);

        // Builds the order screen from the captured intent, as the system would have started it.
        ExhibitionPigeonOrderSubmitActivity order = Robolectric.buildActivity(ExhibitionPigeonOrderSubmitActivity.class, toOrder).setup().get();
        // The receiver's name shows only once the default address answer has arrived.
        assertTrue(ScreenTestSupport.waitUntil(() -> "张三".equals(((TextView) order.findViewById(R.id.name)).getText().toString())));
        ((EditText) order.findViewById(R.id.message)).setText("请尽快发货");
        order.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(order::isFinishing));

        SougeServer.Recorded submit = server.request("/personal/showHall/submitShowHallPigeonOrder.html");
        assertEquals("5", submit.fields.get("pigeonId"));
        // The default address id 12 is what the order is submitted with.
        assertEquals("12", submit.fields.get("addressId"));
        assertEquals("请尽快发货", submit.fields.get("remark"));
        Intent cashier = shadowOf(order).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The submit answer's foundRecordId 501 reaches the cashier as "id".
        assertEquals(501L, cashier.getLongExtra("id", 0));
    }

    @Test
    public void messageOpensAChatWithTheSellerAboutTheExhibit() {
        // Logs out first so that the connection waited for below is made during this test.
        RongIMClient.getInstance().logout();
        // Sets the IM client to accept token im-token-1 for user me-1, matching the token stored
        // next.
        RongIMClient.serverAccepts("im-token-1", "me-1");
        SGTXTaskManager.getInstance().setRongyunToken("im-token-1");
        User me = SGTXTaskManager.getInstance().getUser();
        me.headImg = "http://img.test/me.png";
        // The user is stored again after headImg is changed so that the task manager holds the
        // change.
        SGTXTaskManager.getInstance().setUser(me);
        ExhibitionDetailActivity activity = open();
        // The test waits for the IM connection before tapping message.
        assertTrue(ScreenTestSupport.waitUntil(RongIMClient::isConnected));
        activity.findViewById(R.id.message).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat targets the hall's uid u-9 and carries the pigeon's id and name.
        assertEquals("u-9", chat.getStringExtra("targetId"));
        assertEquals(5L, chat.getLongExtra("id", 0));
        assertEquals("红雨点", chat.getStringExtra("data"));
    }

    @Test
    public void shareHandsTheExhibitPageToTheShareSheet() {
        ExhibitionDetailActivity activity = open();
        activity.findViewById(R.id.menu).performClick();
        // The share sheet is added under the tag "share_fragment" asynchronously, so the test
        // polls for it.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("share_fragment") != null));
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment");
        assertTrue(ScreenTestSupport.waitUntil(() -> share.getDialog() != null));
        // Tapping a target records the share in ShareAction.SHARED.
        share.getDialog().findViewById(R.id.weichat_friends).performClick();
        UMWeb web = (UMWeb) ShareAction.SHARED.get(0).getMedia();
        // The shared page address ends with the exhibit's id as pigeonId=5.
        assertTrue(web.toUrl().endsWith("pigeonId=5"));
        assertEquals("红雨点", web.getTitle());
    }
}
