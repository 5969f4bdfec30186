/*
 * Robolectric tests of paying a loft auction order from a Cart passed under "data". setUp
 * registers the default address and the loft order figures, opens the screen, and waits until the
 * bail box is checked. chooseTheTransport then picks the first way from the transport sheet. The
 * submit answer's totalFee decides the next step: a nonzero rest opens the cashier, and a zero
 * rest posts an offline payment and returns to the orders screen. Submitting with no transport
 * chosen sends nothing. Amounts are in cents and are shown divided by 100 with two decimals.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.order.buyer.OrderGPAuctionPayActivity;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * V-53: pay a loft (公棚) auction order from the unpaid tab (the Cart under "data"): the deposit
 * and the usable balance bail are taken off, the rest is paid offline or at the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OrderGPAuctionPayActivityTest {

    private SougeServer server;
    /**
     * Built fresh in setUp for each test.
     */
    private OrderGPAuctionPayActivity activity;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // The default address id 7 is later sent as addressId.
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"success\",\"value\":"
                + "{\"id\":7,\"receiver\":\"张三\",\"telephone\":\"13800000000\",\"cityStr\":\"上海市\",\"addressDetail\":\"南京路1号\"}}");
        // 20000 cents of unfrozen bail plus 3000 of usable balance make the 23000 later sent as
        // cautionMoney.
        server.answer("/gongpengGetOrderMsg.html", "{\"status\":\"success\",\"value\":{\"notFrozenCautionMoney\":20000,\"userCanUseMoney\":3000}}");
        Cart cart = new Cart();
        cart.id = 70;
        // Goods price 100000 cents, shown as 1000.00.
        cart.actualPlyMoney = 100000;
        cart.totalFee = 100000;
        cart.goodFee = 100000;
        cart.cautionMoney = 20000;
        cart.auctionRecord = new AuctionPigeon();
        cart.auctionRecord.auctionTitle = "公棚决赛鸽";
        cart.transportList = new ArrayList<>();
        // The only transport way, "专车" at 5000 cents (50.00), so it is row 0 in the sheet.
        Cart.TransportWayBean way = new Cart.TransportWayBean();
        way.recordName = "专车";
        way.money = 5000;
        cart.transportList.add(way);
        activity = Robolectric.buildActivity(OrderGPAuctionPayActivity.class, new Intent().putExtra("data", cart)).setup().get();
        // Waiting for the bail box to be checked is how the test knows the loaded figures are in
        // place before reading them.
        assertTrue(OrderTestSupport.waitUntil(() -> ((CheckBox) activity.findViewById(R.id.check_btn)).isChecked()));
        // The figures request carries the cart id 70 as orderId.
        assertEquals("70", server.request("/gongpengGetOrderMsg.html").fields.get("orderId"));
        // Before a transport is chosen, the deduction shown is the 200.00 bail alone.
        assertEquals("-¥200.00", OrderTestSupport.text(activity, R.id.left_deposit));
    }

    /**
     * Opens the transport sheet and clicks its first row.
     */
    private void chooseTheTransport() {
        activity.findViewById(R.id.layout_transport).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler);
        // A RecyclerView creates view holders only once measured and laid out; without these two
        // calls findViewHolderForAdapterPosition(0) returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void takesTheBailOffAndSendsTheRestToTheCashier() {
        // The answer's nonzero totalFee 82000 sends this case to the cashier, and foundRecordId 90
        // becomes the cashier's id.
        server.answer("/personal/orderManage/submitAuctionOrder.html", "{\"status\":\"success\",\"value\":{\"foundRecordId\":90,\"totalFee\":82000}}");
        chooseTheTransport();
        // 1000.00 + 50.00 transport; bail 200.00 + usable 30.00 taken off
        assertEquals("¥1050.00", OrderTestSupport.text(activity, R.id.total_price));
        assertEquals("-¥230.00", OrderTestSupport.text(activity, R.id.left_deposit));
        // 105000 − 23000 = 82000, shown as "820.00" with no currency sign because the "¥" ends its
        // caption "线下支付：¥".
        assertEquals("820.00", OrderTestSupport.text(activity, R.id.left_price));
        assertEquals("专车", OrderTestSupport.text(activity, R.id.tv_transport));
        // the 运输方式 sheet has its title, and 取消 is a button across its foot (it was a bare word at the left)
        Dialog sheet = ScreenTestSupport.latestDialog();
        ArrayList<View> sheetTitle = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(sheetTitle, "选择运输方式", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, sheetTitle.size());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sheet.findViewById(R.id.tv_cancel).getLayoutParams().width);
        // each amount stands after its caption
        String[] captions = {"成交价", "商品金额", "运费", "合计", "拍卖保证金", "线下支付：¥"};
        int[] amounts = {R.id.unit_price, R.id.price, R.id.transport_price, R.id.total_price, R.id.deposit, R.id.left_price};
        for (int i = 0; i < amounts.length; i++) {
            ViewGroup row = (ViewGroup) activity.findViewById(amounts[i]).getParent();
            // Here the caption is the sibling placed just before each amount in its row, unlike
            // caption() in the detail tests, which reads child 0.
            assertEquals(captions[i], ((TextView) row.getChildAt(row.indexOfChild(activity.findViewById(amounts[i])) - 1)).getText().toString());
        }
        // no transport remark from the loft: the remark row hides with its text
        assertFalse(activity.findViewById(R.id.tv_transport_remark).isShown());

        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded sent = OrderTestSupport.awaitRequest(server, "/personal/orderManage/submitAuctionOrder.html");
        assertEquals("70", sent.fields.get("orderRecordId"));
        // transportationFee is the chosen way's 5000, cautionMoney the 23000 deduction, and
        // payMoney the 82000 rest.
        assertEquals("5000", sent.fields.get("transportationFee"));
        assertEquals("专车", sent.fields.get("transport"));
        assertEquals("23000", sent.fields.get("cautionMoney"));
        assertEquals("82000", sent.fields.get("payMoney"));
        assertEquals("7", sent.fields.get("addressId"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        Intent next = OrderTestSupport.started(activity);
        assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
        // The cashier gets foundRecordId 90 as the long "id" and GoodType.auction under "name".
        assertEquals(90L, next.getLongExtra("id", 0));
        assertEquals(GoodType.auction, next.getSerializableExtra("name"));
    }

    @Test
    public void nothingLeftToPayGoesOfflineAndBackToTheOrders() {
        // A totalFee of 0 in the submit answer routes this case to the offline payment.
        server.answer("/personal/orderManage/submitAuctionOrder.html", "{\"status\":\"success\",\"value\":{\"foundRecordId\":91,\"totalFee\":0}}");
        server.answer("/gongpengOfflinePay.html", "{\"status\":\"success\",\"value\":\"ok\"}");
        chooseTheTransport();

        activity.findViewById(R.id.btn).performClick();

        SougeServer.Recorded offline = OrderTestSupport.awaitRequest(server, "/gongpengOfflinePay.html");
        assertEquals("91", offline.fields.get("foundRecordId"));
        // The offline post still carries the 82000 rest as offlineMoney and the 23000 bail as
        // cautionMoney, along with the submit answer's foundRecordId 91.
        assertEquals("82000", offline.fields.get("offlineMoney"));
        assertEquals("23000", offline.fields.get("cautionMoney"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        Intent next = OrderTestSupport.started(activity);
        assertEquals(MaijiaOrderActivity.class.getName(), next.getComponent().getClassName());
        // The orders screen opens on tab index 1.
        assertEquals(1, next.getIntExtra("index", 0));
    }

    @Test
    public void aTransportWayMustBeChosen() {
        activity.findViewById(R.id.btn).performClick();

        assertEquals("请选择运输方式", ShadowToast.getTextOfLatestToast());
        // The transport check comes before any post, so submitAuctionOrder.html records no
        // request.
        assertNull(server.request("/personal/orderManage/submitAuctionOrder.html"));
    }
}
