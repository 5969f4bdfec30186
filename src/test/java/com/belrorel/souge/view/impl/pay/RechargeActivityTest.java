/*
 * Robolectric tests of the balance recharge screen against the SougeServer from OrderTestSupport.
 * An amount typed in yuan is sent in hundredths to create a charge record. Confirming with WeChat
 * then asks for a WeChat order on that record. Only the test's call to weixinPaySuccess leads to
 * queryPayResult, and a SUCCESS answer starts RechargeSuccessActivity. An amount under one yuan is
 * refused before any request.
 */
package com.belrorel.souge.view.impl.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
import com.belrorel.souge.view.impl.user.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-56: recharge my balance (AccountBalance opens it with no extras). The charge record is made
 * on the server, WeChat is a host, and only WeChat's own callback (made here by the test) leads
 * to asking the server whether it was paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RechargeActivityTest {

    private SougeServer server;
    private RechargeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // Built with no extras, as the balance screen opens it.
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
    }

    @Test
    public void rechargesThroughWeChatAndShowsTheResultTheServerGives() {
        // The record id 501 is what the order and the pay result requests must carry.
        server.answer("/personal/createChargeAccountRecord.html", "{\"status\":\"success\",\"value\":{\"id\":501,\"money\":1250}}");
        server.answer("/good/createWeiXinPayOrder.html", "{\"status\":\"success\",\"value\":{\"payTypeEnum\":\"0\",\"appid\":\"wx-test\"}}");
        server.answer("/personal/queryPayResult.html", "{\"status\":\"success\",\"value\":{\"id\":501,\"charge_status\":\"SUCCESS\",\"money\":1250}}");
        ((EditText) activity.findViewById(R.id.money)).setText("12.5");
        activity.findViewById(R.id.weixin_container).performClick();
        activity.findViewById(R.id.btn).performClick();

        // 12.5 yuan × 100 = 1250, sent as chargeMoney.
        assertEquals("1250", OrderTestSupport.awaitRequest(server, "/personal/createChargeAccountRecord.html").fields.get("chargeMoney"));
        assertEquals("501", OrderTestSupport.awaitRequest(server, "/good/createWeiXinPayOrder.html").fields.get("foundRecordId"));
        // Nothing has asked about payment yet, since WeChat has not called back.
        assertNull(server.request("/personal/queryPayResult.html"));

        // Plays the WeChat callback, which the screen answers by asking the server about record
        // 501.
        activity.weixinPaySuccess();

        assertEquals("501", OrderTestSupport.awaitRequest(server, "/personal/queryPayResult.html").fields.get("recordId"));
        // peekNextStartedActivity leaves the intent in place, so started() can still read it on
        // the next line.
        assertTrue(OrderTestSupport.waitUntil(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(RechargeSuccessActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void lessThanOneYuanIsRefused() {
        ((EditText) activity.findViewById(R.id.money)).setText("0.5");

        // 0.5 is below one yuan: the toast appears and no charge record is created.
        activity.findViewById(R.id.btn).performClick();

        assertEquals("充值金额不能少于一块钱", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/createChargeAccountRecord.html"));
    }
}
