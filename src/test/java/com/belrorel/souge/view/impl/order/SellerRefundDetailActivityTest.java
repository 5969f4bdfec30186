/*
 * Tests the seller's refund detail screen. open(state) builds order 52 with that drawBackState,
 * and firstRow reads the row that carries the action buttons. In 退款申请, btn_1 opens a dialog whose
 * reason is sent to dealDrawBackApply with dealResult 0. In 买家退货, btn sends dealReturnGood with
 * dealResult 1 and reopens the order list at index 2. In 退货申请, btn sends nothing and only hands
 * the order to SellerAgreeRefundAddressActivity. A successful decision finishes the screen and
 * starts the next one; a failed one keeps it open.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.DrawBackRecord;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.order.seller.SellerAgreeRefundAddressActivity;
import com.belrorel.souge.view.impl.order.seller.SellerRefundDetailActivity;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-68: handle a buyer's refund (the seller's refunding tab passes the Order under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerRefundDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
    }

    private SellerRefundDetailActivity open(String drawBackState) {
        Order order = new Order();
        order.id = 52;
        // orderState follows the refund state plus 中; for example 退款申请 gives 退款申请中.
        order.orderState = drawBackState + "中";
        order.drawBackRecord = new DrawBackRecord();
        order.drawBackRecord.drawBackState = drawBackState;
        order.drawBackRecord.drawBackApplyType = "退货退款";
        // Shown divided by 100: 12000 is asserted as ¥120.00.
        order.drawBackRecord.drawBackApplyMoney = 12000;
        return Robolectric.buildActivity(SellerRefundDetailActivity.class, new Intent().putExtra("data", order)).setup().get();
    }

    private View firstRow(SellerRefundDetailActivity activity) {
        ListView list = activity.findViewById(R.id.listview);
        // Builds row 0 from the adapter with no convertView, so the buttons can be clicked without
        // a layout pass.
        return list.getAdapter().getView(0, null, list);
    }

    private static String caption(View row, int value) {
        android.view.ViewGroup line = (android.view.ViewGroup) row.findViewById(value).getParent();
        // Unlike the buyer test's helper, this one takes the line's first child as the caption, so
        // it assumes the caption leads the line; the cast fails if that child is not a TextView.
        return ((android.widget.TextView) line.getChildAt(0)).getText().toString();
    }

    @Test
    public void refusesARefundWithAReason() {
        server.answer("/personal/sellerOrderManage/dealDrawBackApply.html", "{\"status\":\"success\"}");
        SellerRefundDetailActivity activity = open("退款申请");
        View row = firstRow(activity);
        assertEquals("拒绝退款", OrderTestSupport.text(row, R.id.btn_1));
        // the application's values stand beside their captions
        assertEquals("退款金额", caption(row, R.id.price));
        assertEquals("¥120.00", OrderTestSupport.text(row, R.id.price));

        row.findViewById(R.id.btn_1).performClick();
        // The refusal dialog that the btn_1 click just opened.
        Dialog dialog = ScreenTestSupport.latestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("鸽子已发出");
        dialog.findViewById(R.id.ok).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/dealDrawBackApply.html");
        assertEquals("52", sent.fields.get("merchantOrderId"));
        // Refusing sends dealResult 0, with the typed reason as dealResultDescribe.
        assertEquals("0", sent.fields.get("dealResult"));
        assertEquals("鸽子已发出", sent.fields.get("dealResultDescribe"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        assertEquals("拒绝退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SalejiaOrderActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void aRefusedDecisionKeepsTheScreenOpen() {
        // An error status with no value; the screen shows its own 处理失败,请重试 message, as the assert
        // below checks.
        server.answer("/personal/sellerOrderManage/dealDrawBackApply.html", "{\"status\":\"error\"}");
        SellerRefundDetailActivity activity = open("退款申请");
        firstRow(activity).findViewById(R.id.btn_1).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("鸽子已发出");
        dialog.findViewById(R.id.ok).performClick();

        // Awaited first so the error answer has been sent before the toast is polled.
        OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/dealDrawBackApply.html");
        assertTrue(OrderTestSupport.waitUntil(() -> "处理失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertNull(OrderTestSupport.started(activity));
    }

    @Test
    public void agreeingToReturnedGoodsReopensTheOrderList() {
        server.answer("/personal/sellerOrderManage/dealReturnGood.html", "{\"status\":\"success\"}");
        SellerRefundDetailActivity activity = open("买家退货");

        // In 买家退货 the agree button is btn, not btn_1.
        firstRow(activity).findViewById(R.id.btn).performClick();

        assertEquals("1", OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/dealReturnGood.html").fields.get("dealResult"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        Intent next = OrderTestSupport.started(activity);
        assertEquals(SalejiaOrderActivity.class.getName(), next.getComponent().getClassName());
        // The list reopens at index 2; the default -1 would show the extra was missing.
        assertEquals(2, next.getIntExtra("index", -1));
    }

    @Test
    public void aRefusalNeedsAReason() {
        SellerRefundDetailActivity activity = open("退款申请");
        firstRow(activity).findViewById(R.id.btn_1).performClick();

        // OK is pressed with the reason box left empty.
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();

        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        // An empty reason stops the refusal before any request.
        assertNull(server.request("/personal/sellerOrderManage/dealDrawBackApply.html"));
    }

    @Test
    public void agreeingToAReturnAsksForTheReturnAddress() {
        SellerRefundDetailActivity activity = open("退货申请");

        firstRow(activity).findViewById(R.id.btn).performClick();

        Intent next = OrderTestSupport.started(activity);
        assertEquals(SellerAgreeRefundAddressActivity.class.getName(), next.getComponent().getClassName());
        // The same order, id 52, is passed on serialized, and no agreement is sent until the
        // address screen has saved an address.
        assertEquals(52L, ((Order) next.getSerializableExtra("data")).id);
        assertNull(server.request("/personal/sellerOrderManage/dealDrawBackApply.html"));
    }
}
