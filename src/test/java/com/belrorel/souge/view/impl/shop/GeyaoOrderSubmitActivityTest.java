/*
 * Checks the medicine order screen, which gets a BaseCart of two lines from a seller under "data".
 * The setup scripts a freight answer of 1000. The first test scripts a default address, waits for
 * the total with freight, submits, and expects comma-joined ids and quantities, then a hand-off to
 * the cashier. The second test answers the address with a fail status and expects the goods-only
 * total, a prompt and no submit.
 */
package com.belrorel.souge.view.impl.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.user.RegisterUserBean;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoOrderSubmitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** V-72: confirm a medicine order (the cart or the medicine page passes the BaseCart under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GeyaoOrderSubmitActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // Freight 1000 in hundredths adds ¥10.00 once an address is known.
        server.answer("/good/queryTransportFee.html", "{\"status\":\"success\",\"value\":1000}");
    }

    /**
     * Builds one cart line from an id, a quantity and a unit price in hundredths; the title is
     * derived from the id.
     */
    private static Cart line(long id, long nums, long price) {
        Cart cart = new Cart();
        cart.id = id;
        cart.nums = nums;
        cart.goodRecord = new GoodsRecord();
        cart.goodRecord.title = "药" + id;
        cart.goodRecord.pigeonPrice = price;
        cart.goodRecord.nums = 10;
        return cart;
    }

    /**
     * The two lines come to 2 x 1500 + 1 x 800 = 3800, shown as ¥38.00 before freight.
     */
    private GeyaoOrderSubmitActivity open() {
        BaseCart cart = new BaseCart();
        cart.seller = new RegisterUserBean();
        cart.seller.nickName = "鸽药商城";
        cart.cargoList = new ArrayList<>();
        cart.cargoList.add(line(1, 2, 1500));
        cart.cargoList.add(line(2, 1, 800));
        return Robolectric.buildActivity(GeyaoOrderSubmitActivity.class, new Intent().putExtra("data", cart)).setup().get();
    }

    @Test
    public void addsTheFreightAndSubmitsEveryLine() {
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"success\",\"value\":"
                + "{\"id\":7,\"receiver\":\"张三\",\"telephone\":\"13800000000\",\"cityStr\":\"上海市\",\"addressDetail\":\"南京路1号\"}}");
        server.answer("/good/submitOrder.html", "{\"status\":\"success\",\"value\":{\"foundRecordId\":66,\"orderNums\":3}}");
        GeyaoOrderSubmitActivity activity = open();

        // 2 x 15.00 + 1 x 8.00 + 10.00 freight
        assertTrue(OrderTestSupport.waitUntil(() -> "¥48.00".equals(OrderTestSupport.text(activity, R.id.total_price))));
        // the total and its button stand in one bar (they were stacked at the top)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.total_price, R.id.btn);
        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/good/submitOrder.html");
        assertEquals("1,2", sent.fields.get("orderIds"));
        assertEquals("2,1", sent.fields.get("orderNums"));
        assertEquals("7", sent.fields.get("addressId"));
        // The cashier is started after the submit answer comes back, so the test polls until an
        // activity has been started.
        assertTrue(OrderTestSupport.waitUntil(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = OrderTestSupport.started(activity);
        assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(66L, next.getLongExtra("id", 0));
        // The medical good type tells the cashier which kind of order it is paying for.
        assertEquals(GoodType.medical, next.getSerializableExtra("name"));
    }

    @Test
    public void withoutAnAddressNothingIsSubmitted() {
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"fail\",\"value\":\"无\"}");
        GeyaoOrderSubmitActivity activity = open();
        // A fail status leaves the address area showing its select-an-address placeholder.
        assertTrue(OrderTestSupport.waitUntil(() -> "[请选择收货地址]".equals(OrderTestSupport.text(activity, R.id.tips))));
        // the goods alone, no freight asked for
        assertEquals("¥38.00", OrderTestSupport.text(activity, R.id.total_price));

        activity.findViewById(R.id.btn).performClick();

        // The address check runs during the click, so the toast is read at once and nothing is
        // sent.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/good/submitOrder.html"));
    }
}
