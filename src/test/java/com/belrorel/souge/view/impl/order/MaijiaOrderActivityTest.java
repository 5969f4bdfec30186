/*
 * Runs the buyer's order list against a local server. setUp answers the state counts and one order
 * awaiting delivery. The index extra picks where the list opens: 1 and 2 send state 1 and 2 to
 * getOrderByState.html, while 20 requests the review list and not getOrderByState.html. Tests find
 * a list by its adapter class through OrderTestSupport, build a row, tap its buttons, and wait for
 * the request and the toast. deliveredList holds the waiting shared by the two shipped-order
 * tests.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderDeliveredAdapter;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderWaitForDeliveryAdapter;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-57: my purchases by state (MyFragment opens the list with "index" 1 for "awaiting delivery");
 * V-58: remind the seller to ship.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MaijiaOrderActivityTest {

    /**
     * The answer holds one order, id 31, with one record of two items. Amounts are in units of
     * ¥0.01, so totalFee 25000 shows as ¥250.00 and transportationFee 1000 as 10元.
     */
    private static final String ORDERS = "{\"status\":\"success\",\"value\":[{\"id\":31,\"orderNums\":2,\"totalFee\":25000,"
            + "\"transportationFee\":1000,\"orderRecordList\":[{\"id\":1,\"nums\":2,\"goodFee\":12000,\"orderState\":\"待发货\","
            + "\"goodType\":\"pigeonSell\",\"goodRecord\":{\"title\":\"雨点母鸽\",\"nickName\":\"鸽舍乙\"}}]}]}";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        server.answer("/personal/orderManage/queryNums.html", "{\"status\":\"success\",\"value\":"
                + "{\"waitPayNum\":2,\"waitSendGoodNum\":1,\"alreadySendGoodNum\":0,\"drawBackGoodNum\":3}}");
        server.answer("/personal/orderManage/getOrderByState.html", ORDERS);
    }

    @Test
    public void showsTheOrdersAwaitingDeliveryAndRemindsTheSeller() {
        server.answer("/personal/orderManage/remindSellerSendGood.html", "{\"status\":\"success\",\"value\":\"ok\"}");
        Intent intent = new Intent().putExtra("index", 1);
        Activity activity = Robolectric.buildActivity(MaijiaOrderActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        // The list is looked up again on every poll because it may not exist until its tab's page
        // is built and filled.
        assertTrue(OrderTestSupport.waitUntil(() -> {
            ListView list = OrderTestSupport.list(root, OrderWaitForDeliveryAdapter.class);
            return list != null && OrderTestSupport.adapter(list).getCount() == 1;
        }));
        assertEquals("1", server.request("/personal/orderManage/getOrderByState.html").fields.get("state"));
        ListView list = OrderTestSupport.list(root, OrderWaitForDeliveryAdapter.class);
        View row = OrderTestSupport.row(list, 0);
        assertEquals("雨点母鸽", OrderTestSupport.text(row, R.id.title_text));
        assertEquals("¥250.00", OrderTestSupport.text(row, R.id.total_price));
        assertEquals("共2件商品  总价:", OrderTestSupport.text(row, R.id.desc));
        assertEquals("（包含运费10元）", OrderTestSupport.text(row, R.id.transport_price));

        // On a row awaiting delivery, btn_1 sends the reminder with the order's id as
        // merchantOrderId.
        row.findViewById(R.id.btn_1).performClick();
        SougeServer.Recorded remind = OrderTestSupport.awaitRequest(server, "/personal/orderManage/remindSellerSendGood.html");
        assertNotNull(remind);
        assertEquals("31", remind.fields.get("merchantOrderId"));
        assertTrue(OrderTestSupport.waitUntil(() -> ShadowToast.showedToast("已成功提醒卖家发货")));
    }

    @Test
    public void anOrderPaidElsewhereShowsWhenTheListComesBack() {
        org.robolectric.android.controller.ActivityController<MaijiaOrderActivity> controller =
                Robolectric.buildActivity(MaijiaOrderActivity.class, new Intent().putExtra("index", 1)).setup();
        View root = controller.get().getWindow().getDecorView();
        assertTrue(OrderTestSupport.waitUntil(() -> {
            ListView list = OrderTestSupport.list(root, OrderWaitForDeliveryAdapter.class);
            return list != null && OrderTestSupport.adapter(list).getCount() == 1;
        }));
        // first is the text between the first [ and the last ], which is the single order object
        // with its own orderRecordList brackets inside. The new answer holds it twice, with the
        // copy renumbered 32. Only the order id matches "id":31, because the record's id is 1.
        String first = ORDERS.substring(ORDERS.indexOf('[') + 1, ORDERS.lastIndexOf(']'));
        server.answer("/personal/orderManage/getOrderByState.html", "{\"status\":\"success\",\"value\":["
                + first + "," + first.replace("\"id\":31,", "\"id\":32,") + "]}");

        // Pausing and resuming the same activity must make the list ask again and show the
        // two-order answer; no new activity is built.
        controller.pause().resume();
        assertTrue(OrderTestSupport.waitUntil(() -> OrderTestSupport.adapter(
                OrderTestSupport.list(root, OrderWaitForDeliveryAdapter.class)).getCount() == 2));
    }

    /**
     * Waits until the shipped tab's list holds the one order, checks that its request asked for
     * state 2, and returns that list. Callers build the activity with index 2 first.
     */
    private ListView deliveredList(Activity activity) {
        View root = activity.getWindow().getDecorView();
        assertTrue(OrderTestSupport.waitUntil(() -> {
            ListView list = OrderTestSupport.list(root, OrderDeliveredAdapter.class);
            return list != null && OrderTestSupport.adapter(list).getCount() == 1;
        }));
        assertEquals("2", server.request("/personal/orderManage/getOrderByState.html").fields.get("state"));
        return OrderTestSupport.list(root, OrderDeliveredAdapter.class);
    }

    @Test
    public void delaysAndConfirmsTheReceiptOfAShippedOrder() {
        server.answer("/personal/orderManage/delayReceiveOrder.html", "{\"status\":\"success\"}");
        server.answer("/personal/orderManage/confirmReceiveOrder.html", "{\"status\":\"success\"}");
        Activity activity = Robolectric.buildActivity(MaijiaOrderActivity.class, new Intent().putExtra("index", 2)).setup().get();
        View row = OrderTestSupport.row(deliveredList(activity), 0);
        // the actions are buttons in one row
        View confirm = row.findViewById(R.id.btn_1);
        // A non-null background and a shared parent with btn_5 show the actions drawn as buttons
        // in one row.
        assertNotNull(confirm.getBackground());
        assertSame(confirm.getParent(), row.findViewById(R.id.btn_5).getParent());

        // btn_2 delays receipt. btn_1 then confirms it, which must finish the screen.
        row.findViewById(R.id.btn_2).performClick();
        assertEquals("31", OrderTestSupport.awaitRequest(server, "/personal/orderManage/delayReceiveOrder.html").fields.get("merchantOrderId"));
        assertTrue(OrderTestSupport.waitUntil(() -> ShadowToast.showedToast("成功延迟收货")));

        row.findViewById(R.id.btn_1).performClick();
        assertEquals("31", OrderTestSupport.awaitRequest(server, "/personal/orderManage/confirmReceiveOrder.html").fields.get("merchantOrderId"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
    }

    @Test
    public void asksThePlatformToStepInOnlyAfterConfirming() {
        server.answer("/personal/orderManage/buyerApplySystemInvolved.html", "{\"status\":\"success\",\"value\":\"已申请平台介入\"}");
        Activity activity = Robolectric.buildActivity(MaijiaOrderActivity.class, new Intent().putExtra("index", 2)).setup().get();
        View row = OrderTestSupport.row(deliveredList(activity), 0);

        // btn_5 only opens a confirmation dialog. The next check shows that nothing is sent until
        // ok is tapped.
        row.findViewById(R.id.btn_5).performClick();
        android.app.Dialog dialog = ScreenTestSupport.latestDialog();
        assertEquals("您确定申请示例平台官方介入处理该订单？", OrderTestSupport.text(dialog.getWindow().getDecorView(), R.id.content));
        assertEquals(null, server.request("/personal/orderManage/buyerApplySystemInvolved.html"));
        dialog.findViewById(R.id.ok).performClick();

        assertEquals("31", OrderTestSupport.awaitRequest(server, "/personal/orderManage/buyerApplySystemInvolved.html").fields.get("merchantOrderId"));
        assertTrue(OrderTestSupport.waitUntil(() -> ShadowToast.showedToast("已申请平台介入")));
    }

    @Test
    public void theTensDigitOfTheIndexPicksTheReviewTab() {
        // MyFragment's "to review" entry passes 20: tab 2 (待评价), sub-page 0
        Robolectric.buildActivity(MaijiaOrderActivity.class, new Intent().putExtra("index", 20)).setup();

        // Only the review request is awaited. getOrderByState.html has not been asked by then, so
        // no state tab loaded.
        assertTrue(OrderTestSupport.waitUntil(() -> server.request("/personal/orderManage/waitCommentOrderRecord.html") != null));
        assertEquals(null, server.request("/personal/orderManage/getOrderByState.html"));
    }
}
