/*
 * Checks the screen that confirms a won auction order, built from a Cart and an isGongPengType
 * flag in the intent. The shared setup starts the order test server and scripts a default address
 * whose id is later expected as addressId. The first test reads the amounts and their captions,
 * fills in the account field, submits, and expects the signed request fields and a hand-off to the
 * cashier with the returned record id. The second test passes a loft auction with one transport
 * way and expects a prompt instead of a request when none is picked.
 */
package com.belrorel.souge.view.impl.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Cart;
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

import java.util.ArrayList;

/** V-52: confirm a won auction order (the unpaid list opens it with the Cart and isGongPengType). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionOrderSubmitActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // Both tests rely on this address; its id 8 is what the submit request must carry.
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"success\",\"value\":"
                + "{\"id\":8,\"receiver\":\"李四\",\"telephone\":\"13900000000\",\"cityStr\":\"杭州市\",\"addressDetail\":\"西湖路2号\"}}");
    }

    /**
     * Builds the auction cart that both tests share; prices are kept in hundredths of a yuan.
     */
    private static Cart cart() {
        Cart cart = new Cart();
        cart.id = 55;
        cart.auctionRecord = new AuctionPigeon();
        cart.auctionRecord.nickName = "拍卖鸽舍";
        cart.auctionRecord.auctionTitle = "春季拍卖";
        // 50000 + 2000 = 52000, shown as ¥520.00 in the total.
        cart.auctionRecord.currentPrice = 50000;
        cart.auctionRecord.transportationExpenses = 2000;
        return cart;
    }

    @Test
    public void submitsTheWonAuctionAndOpensTheCashier() {
        server.answer("/personal/orderManage/submitAuctionOrder.html", "{\"status\":\"success\",\"value\":{\"foundRecordId\":77}}");
        Intent intent = new Intent().putExtra("data", cart()).putExtra("isGongPengType", false);
        AuctionOrderSubmitActivity activity = Robolectric.buildActivity(AuctionOrderSubmitActivity.class, intent).setup().get();

        // bid plus transport
        assertEquals("¥520.00", OrderTestSupport.text(activity, R.id.total_price));
        // each amount stands after its caption
        String[] captions = {"成交价", "商品金额", "运费", "合计："};
        int[] amounts = {R.id.unit_price, R.id.cart_price, R.id.expenses, R.id.total_price};
        // For each amount, the caption is expected to be the sibling just before it in the same
        // parent row.
        for (int i = 0; i < amounts.length; i++) {
            ViewGroup row = (ViewGroup) activity.findViewById(amounts[i]).getParent();
            assertEquals(captions[i], ((TextView) row.getChildAt(row.indexOfChild(activity.findViewById(amounts[i])) - 1)).getText().toString());
        }
        // not a loft auction: the transport ways and the loft's deposit hide with their rows
        assertFalse(activity.findViewById(R.id.recy_transport_way).isShown() || activity.findViewById(R.id.tv_loft_auction_money).isShown());
        // The address loads asynchronously; tapping before it arrives could submit without an
        // addressId.
        assertTrue(OrderTestSupport.waitUntil(() -> "李四".equals(OrderTestSupport.text(activity, R.id.name))));
        ((EditText) activity.findViewById(R.id.account)).setText("wx-lisi");
        activity.findViewById(R.id.btn).performClick();

        // awaitRequest blocks until the server has recorded this path, since the submit runs off
        // the main thread.
        SougeServer.Recorded submit = OrderTestSupport.awaitRequest(server, "/personal/orderManage/submitAuctionOrder.html");
        assertEquals("55", submit.fields.get("orderRecordId"));
        assertEquals("8", submit.fields.get("addressId"));
        assertEquals("wx-lisi", submit.fields.get("weixinAccount"));
        assertEquals("false", submit.fields.get("isGongPeng"));
        // A non-loft order sends no transport fee field at all.
        assertFalse(submit.fields.containsKey("transportationFee"));
        assertFalse(submit.fields.get("sign").isEmpty());
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        // The next started activity is the cashier, given the record id returned by the server and
        // the auction good type.
        Intent next = OrderTestSupport.started(activity);
        assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77L, next.getLongExtra("id", 0));
        assertEquals(GoodType.auction, next.getSerializableExtra("name"));
    }

    @Test
    public void aLoftAuctionNeedsATransportWay() {
        Cart cart = cart();
        // One transport way is offered but none is selected, which is the case the check must
        // catch.
        cart.transportList = new ArrayList<>();
        Cart.TransportWayBean way = new Cart.TransportWayBean();
        way.name = "专车";
        way.money = 3000;
        cart.transportList.add(way);
        Intent intent = new Intent().putExtra("data", cart).putExtra("isGongPengType", true);
        AuctionOrderSubmitActivity activity = Robolectric.buildActivity(AuctionOrderSubmitActivity.class, intent).setup().get();
        // Waiting for the address first means the only thing missing when the button is tapped is
        // the transport choice.
        assertTrue(OrderTestSupport.waitUntil(() -> "李四".equals(OrderTestSupport.text(activity, R.id.name))));

        activity.findViewById(R.id.btn).performClick();

        // The check runs during the click, so the toast is read at once and no request is sent.
        assertEquals("请选择运输方式", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/orderManage/submitAuctionOrder.html"));
    }
}
