/*
 * Robolectric tests of the cashier that pays to promote a post, against the SougeServer from
 * OrderTestSupport. Opening it with a post id under data asks submitRefresh for a found record,
 * then shows its amount and the balance. Confirming with WeChat asks for a WeChat order on that
 * record and never queries a pay result. Choosing the balance when it is below the price is
 * refused with a toast.
 */
package com.belrorel.souge.view.impl.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-94 (unused screen): pay to promote a post; the post id comes under "data". */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CashierWeiboPopularizeActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // The found record 88 costs 600, shown as ¥6.00.
        server.answer("/weibo/ad/submitRefresh.html", "{\"status\":\"success\",\"value\":{\"id\":88,\"money\":600,\"mark\":\"动态推广\"}}");
        // A balance of 100, that is 1.00, is below the 6.00 price in both tests.
        server.answer("/personal/getUserInfoV2.html", "{\"status\":\"success\",\"money\":100}");
    }

    @Test
    public void promotionOrderIsPaidThroughWeChat() {
        server.answer("/good/createWeiXinPayOrder.html", "{\"status\":\"success\",\"value\":{\"payTypeEnum\":\"0\",\"appid\":\"wx-test\"}}");
        CashierWeiboPopularizeActivity activity = Robolectric.buildActivity(CashierWeiboPopularizeActivity.class,
                new Intent().putExtra("data", 314L)).setup().get();

        assertTrue(OrderTestSupport.waitUntil(() -> "¥6.00".equals(OrderTestSupport.text(activity, R.id.price))));
        // each way of paying is one row, its word beside its check; the amount and 确定 one bottom bar
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.price, R.id.btn);
        // The post id 314 from the data extra is sent as weiboId.
        assertEquals("314", server.request("/weibo/ad/submitRefresh.html").fields.get("weiboId"));
        activity.findViewById(R.id.weixin_container).performClick();
        activity.findViewById(R.id.btn).performClick();

        assertEquals("88", OrderTestSupport.awaitRequest(server, "/good/createWeiXinPayOrder.html").fields.get("foundRecordId"));
        // Without a WeChat callback the cashier does not ask whether the order was paid.
        assertNull(server.request("/good/queryPayResult.html"));
    }

    @Test
    public void balanceBelowThePriceIsRefused() {
        CashierWeiboPopularizeActivity activity = Robolectric.buildActivity(CashierWeiboPopularizeActivity.class,
                new Intent().putExtra("data", 314L)).setup().get();
        // The balance line must be shown before the tap, so the refusal comes from the amount and
        // not from a balance still loading.
        assertTrue(OrderTestSupport.waitUntil(() -> OrderTestSupport.text(activity, R.id.balance).startsWith("(余额:")));

        // Refused because 1.00 < 6.00.
        activity.findViewById(R.id.souge_container).performClick();

        assertEquals("当前余额不足,请充值或选择其他付款方式", ShadowToast.getTextOfLatestToast());
    }
}
