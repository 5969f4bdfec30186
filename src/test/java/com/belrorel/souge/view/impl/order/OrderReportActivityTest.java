/*
 * Robolectric tests of the complaint screen, opened with an order id as a long under "data". A
 * filled complaint is posted with that id and the text. On success the screen toasts the server's
 * value, finishes, and opens the orders screen on tab 2. An empty complaint only shows a toast and
 * sends nothing.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.buyer.OrderReportActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-63: complain about an order (the refund detail opens it with the order id under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OrderReportActivityTest {

    private SougeServer server;
    private OrderReportActivity activity;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // The id is passed as a Long and arrives in the request as merchantRecordId "73".
        activity = Robolectric.buildActivity(OrderReportActivity.class, new Intent().putExtra("data", 73L)).setup().get();
    }

    @Test
    public void sendsTheComplaintAndReturnsToTheOrders() {
        // The answer's value string is the text the screen toasts on success.
        server.answer("/personal/orderManage/submitComplainOrder.html", "{\"status\":\"success\",\"value\":\"投诉已提交\"}");
        ((EditText) activity.findViewById(R.id.content)).setText("卖家不退款");

        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/orderManage/submitComplainOrder.html");
        assertEquals("73", sent.fields.get("merchantRecordId"));
        assertEquals("卖家不退款", sent.fields.get("content"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        assertEquals("投诉已提交", ShadowToast.getTextOfLatestToast());
        Intent next = OrderTestSupport.started(activity);
        assertEquals(MaijiaOrderActivity.class.getName(), next.getComponent().getClassName());
        // The orders screen opens on tab index 2, not on the screen's default tab.
        assertEquals(2, next.getIntExtra("index", 0));
    }

    @Test
    public void anEmptyComplaintIsNotSent() {
        activity.findViewById(R.id.btn).performClick();

        assertEquals("请输入投诉、举报内容", ShadowToast.getTextOfLatestToast());
        // A null record means the empty complaint was never posted.
        assertNull(server.request("/personal/orderManage/submitComplainOrder.html"));
    }
}
