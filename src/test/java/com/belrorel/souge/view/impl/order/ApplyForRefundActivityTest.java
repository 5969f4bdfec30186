/*
 * Fills in and submits the refund application for a shipped order of two items, against a local
 * server started by OrderTestSupport. setUp builds order 31 with one pigeon record and opens the
 * activity with it under data. pick opens a NiceSpinner and clicks one entry of its popup. The
 * first test picks a refund type and a reason, writes the detail, and checks the request, the
 * toast and the return to the order list. The second test leaves the reason unpicked.
 */
package com.belrorel.souge.view.impl.order;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.shop.OrderRecord;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.buyer.ApplyForRefundActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.belrorel.souge.widget.FJEditTextCount;
import com.belrorel.souge.widget.spinner.NiceSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** V-61: apply for a refund (the order lists pass the Order under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ApplyForRefundActivityTest {

    private SougeServer server;
    private ApplyForRefundActivity activity;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        Order order = new Order();
        order.id = 31;
        // The state 卖家发货 marks the order as shipped, which decides how the refundable amount is
        // worked out below.
        order.orderState = "卖家发货";
        order.orderNums = 2;
        order.totalFee = 25000;
        order.commoidtyFee = 24000;
        order.transportationFee = 1000;
        // Amounts are in units of ¥0.01. commoidtyFee less totalDiscountMoney, 24000 - 500 =
        // 23500, is the ¥235.00 shown as the most that can be refunded; transportationFee 1000 is
        // left out.
        order.totalDiscountMoney = 500;
        order.orderRecordList = new ArrayList<>();
        OrderRecord record = new OrderRecord();
        record.goodType = GoodType.pigeonSell;
        record.goodRecord = new GoodsRecord();
        record.goodRecord.title = "雨点母鸽";
        order.orderRecordList.add(record);
        activity = Robolectric.buildActivity(ApplyForRefundActivity.class, new Intent().putExtra("data", order)).setup().get();
    }

    /**
     * The spinner is opened first so its popup exists before an entry is clicked. The position is
     * an index into the popup's list.
     */
    private void pick(int spinner, int position) {
        NiceSpinner view = activity.findViewById(spinner);
        view.performClick();
        view.getPopup().performItemClick(position);
    }

    @Test
    public void sendsTheRefundApplication() {
        server.answer("/personal/orderManage/drawBackApply.html", "{\"status\":\"success\"}");
        assertEquals("雨点母鸽", OrderTestSupport.text(activity, R.id.title_text));
        // the goods read as one row: the picture beside its title
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.img, R.id.title_text);
        assertEquals("共2件商品", OrderTestSupport.text(activity, R.id.num));
        // shipped: the goods less the discount, without the transport
        assertEquals("(最多可退¥235.00)", OrderTestSupport.text(activity, R.id.tips));

        // These positions must send applyType 1 and reason 2, as asserted below; the values sent
        // are not the positions themselves.
        pick(R.id.niceSpinner, 2);
        pick(R.id.spinner_reason, 3);
        ((FJEditTextCount) activity.findViewById(R.id.fjEdit)).getEtContent().setText("发错了品种");
        activity.findViewById(R.id.btn).performClick();

        // awaitRequest waits for the post, which goes out after the click returns.
        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/orderManage/drawBackApply.html");
        assertEquals("31", sent.fields.get("merchantOrderId"));
        assertEquals("1", sent.fields.get("applyType"));
        assertEquals("2", sent.fields.get("reason"));
        assertEquals("发错了品种", sent.fields.get("reasonDetail"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        assertEquals("退款申请提交成功", ShadowToast.getTextOfLatestToast());
        // After success the screen finishes and starts MaijiaOrderActivity.
        assertEquals(MaijiaOrderActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void aReasonMustBeChosen() {
        // Only the refund type is picked. Without a reason, the tap must stop at a toast and
        // nothing is posted.
        pick(R.id.niceSpinner, 1);
        ((FJEditTextCount) activity.findViewById(R.id.fjEdit)).getEtContent().setText("不想要了");

        activity.findViewById(R.id.btn).performClick();

        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/orderManage/drawBackApply.html"));
    }
}
