/*
 * Checks the screen that confirms buying a fixed-price pigeon from a Cart under "data". The setup
 * starts the order server and scripts the total-money query. The first test waits for the queried
 * total and the default address, checks each amount and its caption, enters a message and submits.
 * It then expects the request fields, the login key, finishing, and a hand-off to the cashier with
 * the returned id. The second test answers the address with a fail status and expects a prompt and
 * no submit.
 */
package com.belrorel.souge.view.impl.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-51: confirm buying a fixed-price pigeon (SalePigeonDetail opens it with a Cart under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OrderSubmitActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // 13500 in hundredths shows as ¥135.00, which also equals the price 12000 plus the
        // transport 1500 set in open().
        server.answer("/good/queryOrderTotalMoney.html", "{\"status\":\"success\",\"value\":13500}");
    }

    /**
     * Builds the one-line cart for cart id 42 and starts the screen with it.
     */
    private OrderSubmitActivity open() {
        Cart cart = new Cart();
        cart.id = 42;
        cart.goodRecord = new GoodsRecord();
        cart.goodRecord.title = "雨点母鸽";
        cart.goodRecord.nickName = "鸽舍乙";
        cart.goodRecord.pigeonPrice = 12000;
        cart.goodRecord.transportationExpenses = 1500;
        Intent intent = new Intent().putExtra("data", cart);
        return Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
    }

    @Test
    public void submitsTheOrderWithTheDefaultAddressAndOpensTheCashier() {
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"success\",\"value\":"
                + "{\"id\":7,\"receiver\":\"张三\",\"telephone\":\"13800000000\",\"cityStr\":\"上海市\",\"addressDetail\":\"南京路1号\"}}");
        server.answer("/good/submitOrder.html", "{\"status\":\"success\",\"value\":{\"foundRecordId\":99}}");
        OrderSubmitActivity activity = open();

        // The total shows only after the total-money answer arrives, so it is polled rather than
        // read at once.
        assertTrue(OrderTestSupport.waitUntil(() -> "¥135.00".equals(OrderTestSupport.text(activity, R.id.total_price))));
        // The total query names the cart's id as its orderIds.
        assertEquals("42", server.request("/good/queryOrderTotalMoney.html").fields.get("orderIds"));
        assertTrue(OrderTestSupport.waitUntil(() -> "张三".equals(OrderTestSupport.text(activity, R.id.name))));
        // The shown address is the city text followed directly by the detail text.
        assertEquals("上海市南京路1号", OrderTestSupport.text(activity, R.id.address));
        assertEquals("¥120.00", OrderTestSupport.text(activity, R.id.unit_price));
        assertEquals("¥15.00", OrderTestSupport.text(activity, R.id.expenses));
        // each amount stands after its caption
        String[] captions = {"单价", "商品金额", "运费", "合计："};
        int[] amounts = {R.id.unit_price, R.id.cart_price, R.id.expenses, R.id.total_price};
        // For each amount, the caption is expected to be the sibling just before it in the same
        // parent row.
        for (int i = 0; i < amounts.length; i++) {
            ViewGroup row = (ViewGroup) activity.findViewById(amounts[i]).getParent();
            assertEquals(captions[i], ((TextView) row.getChildAt(row.indexOfChild(activity.findViewById(amounts[i])) - 1)).getText().toString());
        }

        ((EditText) activity.findViewById(R.id.message)).setText("请尽快发货");
        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded submit = OrderTestSupport.awaitRequest(server, "/good/submitOrder.html");
        assertEquals("42", submit.fields.get("orderIds"));
        // A single cart line is submitted with a quantity of 1.
        assertEquals("1", submit.fields.get("orderNums"));
        assertEquals("7", submit.fields.get("addressId"));
        assertEquals("请尽快发货", submit.fields.get("remark"));
        // The request carries the same key the order test support uses for its logged-in user.
        assertEquals(OrderTestSupport.KEY, submit.fields.get("key"));
        // The screen finishes itself once the order is created and the cashier is started.
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        Intent next = OrderTestSupport.started(activity);
        assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(99L, next.getLongExtra("id", 0));
        assertEquals(GoodType.pigeonSell, next.getSerializableExtra("name"));
    }

    @Test
    public void withoutAnAddressNothingIsSubmitted() {
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"fail\",\"value\":\"无默认地址\"}");
        OrderSubmitActivity activity = open();
        // A fail status leaves the address area showing its select-an-address placeholder.
        assertTrue(OrderTestSupport.waitUntil(() -> "[请选择收货地址]".equals(OrderTestSupport.text(activity, R.id.tips))));

        activity.findViewById(R.id.btn).performClick();

        // The address check runs during the click, so the toast is read at once and nothing is
        // sent.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/good/submitOrder.html"));
    }
}
