/*
 * Tests the seller's shipping screen, opened with an Order under "data". An order in 买家付款 is
 * shipped through sendGood. An order already in 卖家发货 shows its tracking and updates it through
 * updateSendTracking instead. order(state) fills the receiver fields the screen shows, and open
 * builds and starts the activity in one step. The shipping way chosen with container1 or
 * container2 decides which fields are required and which are sent.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.seller.SellerOrderDeliveryActivity;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-67: ship an order or edit its tracking (the sale order detail passes the Order under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerOrderDeliveryActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
    }

    /**
     * Id 41 comes back as merchantOrderId.
     */
    private static Order order(String state) {
        Order order = new Order();
        order.id = 41;
        order.orderState = state;
        order.receiver = "王五";
        order.telephone = "13700000000";
        order.addressDetail = "北京市朝阳路3号";
        return order;
    }

    private SellerOrderDeliveryActivity open(Order order) {
        return Robolectric.buildActivity(SellerOrderDeliveryActivity.class, new Intent().putExtra("data", order)).setup().get();
    }

    @Test
    public void shipsByStationConsignment() {
        server.answer("/personal/sellerOrderManage/sendGood.html", "{\"status\":\"success\"}");
        // The 买家付款 state leads to the sendGood request.
        SellerOrderDeliveryActivity activity = open(order("买家付款"));
        assertEquals("王五", OrderTestSupport.text(activity, R.id.name));
        assertEquals("北京市朝阳路3号", OrderTestSupport.text(activity, R.id.address));

        activity.findViewById(R.id.container2).performClick();
        // 车站托运: no parcel, so no company to choose
        assertFalse(activity.findViewById(R.id.select).isShown());
        ((EditText) activity.findViewById(R.id.ed_content)).setText("明早车站发出");
        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/sendGood.html");
        assertEquals("41", sent.fields.get("merchantOrderId"));
        // container2 gives sendWay 1.
        assertEquals("1", sent.fields.get("sendWay"));
        assertEquals("明早车站发出", sent.fields.get("sendGoodTrackingDetail"));
        // The tracking number is left out of the request entirely, not sent empty.
        assertFalse(sent.fields.containsKey("sendGoodTrackingNumber"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        // A successful shipment opens SalejiaOrderActivity next.
        assertEquals(SalejiaOrderActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void editsTheTrackingOfAShippedOrder() {
        server.answer("/personal/sellerOrderManage/updateSendTracking.html", "{\"status\":\"success\"}");
        Order order = order("卖家发货");
        // sendWay and expressType are prefilled from the order's text values, so the test sets
        // them here instead of choosing them on screen.
        order.sendWay = "普通快递";
        order.expressType = "中通快递";
        order.sendGoodTrackingNumber = "ZT100";
        order.sendGoodTrackingDetail = "已发";
        SellerOrderDeliveryActivity activity = open(order);
        // In 卖家发货 the button reads 修改物流信息, and clicking it takes the update path.
        assertEquals("修改物流信息", OrderTestSupport.text(activity, R.id.btn));
        // The company shown comes from order.expressType.
        assertEquals("中通快递", OrderTestSupport.text(activity, R.id.company));

        ((EditText) activity.findViewById(R.id.expenses_info)).setText("ZT200");
        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/updateSendTracking.html");
        // The prefilled 普通快递 and 中通快递 are sent as sendWay 0 and expressType 2 without the user
        // choosing anything; only the tracking number changed, to ZT200.
        assertEquals("0", sent.fields.get("sendWay"));
        assertEquals("2", sent.fields.get("expressType"));
        assertEquals("ZT200", sent.fields.get("sendGoodTrackingNumber"));
        // Editing tracking never sends sendGood.
        assertNull(server.request("/personal/sellerOrderManage/sendGood.html"));
    }

    @Test
    public void expressNeedsATrackingNumber() {
        SellerOrderDeliveryActivity activity = open(order("买家付款"));
        // container1 needs a tracking number. Content is filled, so the refusal below comes from
        // the missing number alone.
        activity.findViewById(R.id.container1).performClick();
        ((EditText) activity.findViewById(R.id.ed_content)).setText("今天发");

        activity.findViewById(R.id.btn).performClick();

        assertEquals("请输物流单号", ShadowToast.getTextOfLatestToast());
        // No shipment is sent when the number is missing.
        assertNull(server.request("/personal/sellerOrderManage/sendGood.html"));
    }
}
