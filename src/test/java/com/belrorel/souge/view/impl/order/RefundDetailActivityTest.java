/*
 * Robolectric tests drive the buyer's refund screens and check the rows they render and the
 * requests they send to a local SougeServer. Each screen gets an Order serialized under the "data"
 * extra. The order(state) builder changes only drawBackRecord.drawBackState, so each test picks a
 * branch by state: 退款申请 to cancel, 同意退货 to ship the goods back, and 退款成功 for a case no row layout
 * matches. An answer must be registered on the server before the click that sends its request.
 * Each request is awaited before its form fields are checked.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.DrawBackRecord;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.order.buyer.OrderDrawbackDeliveryActivity;
import com.belrorel.souge.view.impl.order.buyer.RefundDetailActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-62: follow or cancel a refund (the refunding tab passes the Order under "data"), and ship the
 * returned goods once the seller agreed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RefundDetailActivityTest {

    /**
     * Set in setUp before every test; the tests register answers on it and read the requests it
     * recorded.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
    }

    /**
     * Id 31 comes back from the activities as merchantOrderId. Only the refund state differs
     * between tests; the other fields feed the rows and the delivery screen.
     */
    private static Order order(String state) {
        Order order = new Order();
        order.id = 31;
        order.drawBackRecord = new DrawBackRecord();
        order.drawBackRecord.drawBackState = state;
        order.drawBackRecord.drawBackApplyType = "退货退款";
        order.drawBackRecord.drawBackReason = "卖家漏发错发";
        // Shown divided by 100 with two decimals: 23500 is asserted as ¥235.00 in
        // cancelsAPendingRefund.
        order.drawBackRecord.drawBackApplyMoney = 23500;
        order.drawBackRecord.receiver = "王五";
        order.drawBackRecord.telephone = "13700000000";
        order.drawBackRecord.addressDetail = "北京市朝阳路3号";
        return order;
    }

    /** The caption before the value in its line (null if none). */
    private static String caption(View row, int value) {
        // Goes up from the value view to the line that holds it, so the caption is looked up among
        // that line's children.
        android.view.ViewGroup line = (android.view.ViewGroup) row.findViewById(value).getParent();
        // If the value is the line's first child, the index is -1, getChildAt returns null, the
        // instanceof test fails and the method returns null.
        View before = line.getChildAt(line.indexOfChild(row.findViewById(value)) - 1);
        return before instanceof android.widget.TextView ? ((android.widget.TextView) before).getText().toString() : null;
    }

    @Test
    public void opensAReturnRefundCompletedWithoutAReturnDate() {
        // 退款成功 for 退货退款 with returnGoodResultDate 0 matches none of the row layouts
        RefundDetailActivity activity = Robolectric.buildActivity(RefundDetailActivity.class,
                new Intent().putExtra("data", order("退款成功"))).setup().get();
        // Only checks that the screen starts and has its list; for this state, passing means setup
        // did not throw.
        assertNotNull(activity.findViewById(R.id.listview));
    }

    @Test
    public void cancelsAPendingRefund() {
        // Registered before the screen opens, so the cancel click already finds an answer.
        server.answer("/personal/orderManage/cancelDrawBackApply.html", "{\"status\":\"success\"}");
        RefundDetailActivity activity = Robolectric.buildActivity(RefundDetailActivity.class,
                new Intent().putExtra("data", order("退款申请"))).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Inflates row 0 straight from the adapter with no convertView, so the row can be read
        // without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("买家申请退款,商家待处理", OrderTestSupport.text(row, R.id.title));
        assertEquals("¥235.00", OrderTestSupport.text(row, R.id.price));
        assertEquals("取消退款", OrderTestSupport.text(row, R.id.btn));
        // the application's values stand beside their captions, and 取消退款 is a button
        assertEquals("申请类型", caption(row, R.id.type));
        assertEquals("退款原因", caption(row, R.id.reason));
        assertEquals("退款金额", caption(row, R.id.price));
        assertNotNull(row.findViewById(R.id.btn).getBackground());

        row.findViewById(R.id.btn).performClick();

        // The order's id 31 must come back as merchantOrderId.
        assertEquals("31", OrderTestSupport.awaitRequest(server, "/personal/orderManage/cancelDrawBackApply.html").fields.get("merchantOrderId"));
        // Polled, because the screen finishes only after the server's answer, not on the click
        // itself.
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        assertEquals("成功取消退款", ShadowToast.getTextOfLatestToast());
        // After a successful cancel the next started intent must open the buyer's order list.
        assertEquals(MaijiaOrderActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void shipsTheReturnedGoodsByExpress() {
        server.answer("/personal/orderManage/returnGoodInfo.html", "{\"status\":\"success\"}");
        // Opened in the 同意退货 state; the receiver shown in R.id.name comes from drawBackRecord.
        OrderDrawbackDeliveryActivity activity = Robolectric.buildActivity(OrderDrawbackDeliveryActivity.class,
                new Intent().putExtra("data", order("同意退货"))).setup().get();
        assertEquals("王五", OrderTestSupport.text(activity, R.id.name));
        // 车站托运 first: no parcel, so no company to choose
        activity.findViewById(R.id.container2).performClick();
        // After container2 the company selector is hidden.
        assertFalse(activity.findViewById(R.id.select).isShown());

        // Switching to container1 brings the selector back, so it is clicked only after this
        // switch.
        activity.findViewById(R.id.container1).performClick();
        activity.findViewById(R.id.select).performClick();
        // clickText returns whether it found and clicked the option in the latest dialog; the
        // assert fails if 圆通快递 is missing.
        assertTrue(OrderTestSupport.clickText(ScreenTestSupport.latestDialog().getWindow().getDecorView(), "圆通快递"));
        assertEquals("圆通快递", OrderTestSupport.text(activity, R.id.company));
        ((EditText) activity.findViewById(R.id.expenses_info)).setText("YT300");
        ((EditText) activity.findViewById(R.id.ed_content)).setText("退回两羽");
        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/orderManage/returnGoodInfo.html");
        assertEquals("31", sent.fields.get("merchantOrderId"));
        // With container1 chosen the request carries sendWay 0, and choosing 圆通快递 gives
        // expressType 1 on the next line.
        assertEquals("0", sent.fields.get("sendWay"));
        assertEquals("1", sent.fields.get("expressType"));
        assertEquals("YT300", sent.fields.get("sendGoodTrackingNumber"));
        assertEquals("退回两羽", sent.fields.get("sendGoodTrackingDetail"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
    }

    @Test
    public void returnWithoutAWayIsNotSent() {
        OrderDrawbackDeliveryActivity activity = Robolectric.buildActivity(OrderDrawbackDeliveryActivity.class,
                new Intent().putExtra("data", order("同意退货"))).setup().get();
        ((EditText) activity.findViewById(R.id.ed_content)).setText("退回两羽");

        activity.findViewById(R.id.btn).performClick();

        // Content alone is not enough: with neither container tapped the screen refuses and shows
        // this toast.
        assertEquals("请选择发货方式", ShadowToast.getTextOfLatestToast());
        // A null recorded request shows that nothing reached the server.
        assertNull(server.request("/personal/orderManage/returnGoodInfo.html"));
    }
}
