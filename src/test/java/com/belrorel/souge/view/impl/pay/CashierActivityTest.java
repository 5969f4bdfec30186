/*
 * Robolectric tests of the order cashier against the SougeServer from OrderTestSupport, with the
 * found record answered in setUp. open() builds the activity with record id 5 and
 * GoodType.pigeonSell and waits until the amount and mark are shown. The WeChat test checks the
 * four payment rows and the order request, and that nothing counts as paid without an answer. The
 * balance tests check that a balance below the price is refused, and that a balance payment
 * finishes the cashier only after queryPayResult reports SUCCESS. A CREATE answer is asked again
 * rather than taken as failure.
 */
package com.belrorel.souge.view.impl.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-54: pay at the cashier (order screens open it with the found record's "id" and the GoodType
 * under "name"). WeChat is a host: the test checks the order the code asks the server for; the
 * balance is paid through the server and only its answer makes the payment count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CashierActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // money 1000 is ¥10.00, the price every test pays.
        server.answer("/good/queryFoundRecord.html", "{\"status\":\"success\",\"value\":{\"id\":5,\"money\":1000,\"mark\":\"购买雨点母鸽\"}}");
    }

    /**
     * Every test goes through here, so each starts with the price and the name already on screen.
     */
    private CashierActivity open() {
        // The intent has no component; buildActivity supplies the class.
        Intent intent = new Intent().putExtra("id", 5L).putExtra("name", GoodType.pigeonSell);
        CashierActivity activity = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        assertTrue(OrderTestSupport.waitUntil(() -> "¥10.00".equals(OrderTestSupport.text(activity, R.id.price))));
        assertEquals("购买雨点母鸽", OrderTestSupport.text(activity, R.id.name));
        return activity;
    }

    @Test
    public void weChatPayAsksTheServerForTheWeChatOrder() {
        // A balance of 500, that is 5.00, is not used by this test but is answered so the balance
        // request gets a reply.
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"money\":500}");
        server.answer("/good/createWeiXinPayOrder.html", "{\"status\":\"success\",\"value\":{\"payTypeEnum\":\"0\","
                + "\"appid\":\"wx-test\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}");
        CashierActivity activity = open();
        // Alipay is chosen at first
        assertTrue(((CheckBox) activity.findViewById(R.id.zhifubao)).isChecked());
        // each method is one row: its word and its box
        int[][] rows = {{R.id.weixin_container, R.id.weixin}, {R.id.zhifubao_container, R.id.zhifubao},
                {R.id.qq_container, R.id.qq}, {R.id.yinhang_container, R.id.yinhang}};
        String[] words = {"微信支付", "支付宝支付", "QQ钱包", "银行卡支付"};
        // For each way of paying, the box's parent must be the row itself and the row's first
        // child must carry the expected word.
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = activity.findViewById(rows[i][0]);
            assertSame(row, activity.findViewById(rows[i][1]).getParent());
            assertEquals(words[i], ((TextView) row.getChildAt(0)).getText().toString());
        }

        // the amount and 确定 stand in one bar (确定 stood alone, the amount at the top)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.price, R.id.btn);

        activity.findViewById(R.id.weixin_container).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.weixin)).isChecked());
        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded order = OrderTestSupport.awaitRequest(server, "/good/createWeiXinPayOrder.html");
        assertEquals("5", order.fields.get("foundRecordId"));
        // The order request also carries version 1 beside the record id.
        assertEquals("1", order.fields.get("version"));
        // nothing answered paid: no payment result was asked for and the cashier stays
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(server.request("/good/queryPayResult.html"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void balanceTooLowRefusesTheBalanceOption() {
        // 500 gives a balance of 5.00, below the 10.00 price.
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"money\":500}");
        CashierActivity activity = open();
        assertTrue(OrderTestSupport.waitUntil(() -> "(余额:5.00元)".equals(OrderTestSupport.text(activity, R.id.balance))));

        // Refused because 5.00 < 10.00: a toast appears and the balance box stays unchecked.
        activity.findViewById(R.id.souge_container).performClick();

        assertEquals("当前余额不足,请充值或选择其他付款方式", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) activity.findViewById(R.id.souge)).isChecked());
    }

    /** Opens the cashier with 50 yuan of balance and pays the order from it. */
    private CashierActivity payFromBalance() {
        // 5000 gives a balance of 50.00, enough for the 10.00 price, so choosing the balance is
        // accepted.
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"money\":5000}");
        server.answer("/good/directPayOrder.html", "{\"status\":\"success\"}");
        CashierActivity activity = open();
        assertTrue(OrderTestSupport.waitUntil(() -> "(余额:50.00元)".equals(OrderTestSupport.text(activity, R.id.balance))));
        activity.findViewById(R.id.souge_container).performClick();
        activity.findViewById(R.id.btn).performClick();
        return activity;
    }

    @Test
    public void balancePayCountsOnlyOnceTheServerSaysPaid() {
        // The detail id 31 is the order handed to the success screen.
        server.answer("/good/queryPayResult.html", "{\"status\":\"success\",\"foundRecord\":{\"charge_status\":\"SUCCESS\"},"
                + "\"detail\":{\"id\":31,\"totalFee\":1000}}");
        CashierActivity activity = payFromBalance();

        assertEquals("5", OrderTestSupport.awaitRequest(server, "/good/directPayOrder.html").fields.get("foundRecordId"));
        assertEquals("5", OrderTestSupport.awaitRequest(server, "/good/queryPayResult.html").fields.get("foundRecordId"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        // The started intent is read from the activity after it has finished.
        Intent next = OrderTestSupport.started(activity);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        // The Order put under data carries the detail's id, 31.
        assertEquals(31L, ((Order) next.getSerializableExtra("data")).id);
    }

    @Test
    public void aPaymentStillBeingCreatedIsAskedAgainBeforeItCountsAsFailed() {
        // answerNext serves this CREATE answer to the first queryPayResult only; later calls get
        // the SUCCESS answer below, so the cashier must ask at least twice to finish.
        server.answerNext("/good/queryPayResult.html", "{\"status\":\"error\",\"foundRecord\":{\"charge_status\":\"CREATE\"}}");
        server.answer("/good/queryPayResult.html", "{\"status\":\"success\",\"foundRecord\":{\"charge_status\":\"SUCCESS\"},"
                + "\"detail\":{\"id\":31,\"totalFee\":1000}}");
        CashierActivity activity = payFromBalance();

        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        // the only screen opened is the success one (started() gives the latest first)
        assertEquals(PaySuccessActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
        // A second call returning null shows that no other screen, such as a failure one, was
        // started before the success screen.
        assertNull(OrderTestSupport.started(activity));
    }
}
