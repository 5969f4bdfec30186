/*
 * Robolectric tests of the VIP and seller package cashier against the SougeServer from
 * OrderTestSupport. setUp opens it with found record 12, waits for ¥199.00 and the mark, chooses
 * WeChat, confirms and checks the order request. Each test therefore starts with the order made
 * and no pay result asked for. Each test then plays the WeChat callback and checks how the screen
 * handles the queryPayResult answer: SUCCESS starts VIPPaySuccessActivity for a result with the
 * record, and any other status finishes with a failure toast and PayFailureActivity.
 */
package com.belrorel.souge.view.impl.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * V-55: buy a VIP or seller package (the package screens open it with the found record id under
 * "data"). WeChat is a host: the order goes to the server, and only WeChat's own callback (made
 * here by the test, as WXPayEntryActivity makes it) leads to asking the server whether it was paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VIPCashierActivityTest {

    private SougeServer server;
    private VIPCashierActivity activity;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // money 19900 is ¥199.00.
        server.answer("/good/queryFoundRecord.html", "{\"status\":\"success\",\"value\":{\"id\":12,\"money\":19900,\"mark\":\"年度VIP\"}}");
        server.answer("/good/createWeiXinPayOrder.html", "{\"status\":\"success\",\"value\":{\"payTypeEnum\":\"0\",\"appid\":\"wx-test\"}}");
        activity = Robolectric.buildActivity(VIPCashierActivity.class, new Intent().putExtra("data", 12L)).setup().get();
        assertTrue(OrderTestSupport.waitUntil(() -> "¥199.00".equals(OrderTestSupport.text(activity, R.id.price))));
        assertEquals("年度VIP", OrderTestSupport.text(activity, R.id.name));
        activity.findViewById(R.id.weixin_container).performClick();
        activity.findViewById(R.id.btn).performClick();
        assertEquals("12", OrderTestSupport.awaitRequest(server, "/good/createWeiXinPayOrder.html").fields.get("foundRecordId"));
        // The pay result answer is registered by each test after this point, so no query may have
        // been made yet.
        assertNull(server.request("/personal/queryPayResult.html"));
    }

    @Test
    public void aPaidPackageOpensTheSuccessScreen() {
        // SUCCESS with money 19900, which must reach the success screen unchanged.
        server.answer("/personal/queryPayResult.html", "{\"status\":\"success\",\"value\":{\"id\":12,\"charge_status\":\"SUCCESS\",\"money\":19900}}");

        // The WeChat callback, as the payment entry screen would make it.
        activity.weixinPaySuccess();

        assertEquals("12", OrderTestSupport.awaitRequest(server, "/personal/queryPayResult.html").fields.get("recordId"));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(OrderTestSupport.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        // Unlike the peek in the wait, this call removes the recorded start.
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(VIPPaySuccessActivity.class.getName(), next.intent.getComponent().getClassName());
        // The FoundRecord under data keeps the 19900 from the answer.
        assertEquals(19900L, ((FoundRecord) next.intent.getSerializableExtra("data")).money);
    }

    @Test
    public void anUnpaidAnswerShowsTheFailure() {
        // A status other than SUCCESS, so it counts as a failed payment.
        server.answer("/personal/queryPayResult.html", "{\"status\":\"success\",\"value\":{\"id\":12,\"charge_status\":\"FALSE\"}}");

        activity.weixinPaySuccess();

        // The cashier finishes before the failure toast and screen are checked.
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(PayFailureActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
    }
}
