/*
 * Robolectric tests of the order detail screens: the buyer's view of a purchase, the seller's
 * views of a sale before and after shipping, and the loft auction detail. Each test builds an
 * Order fixture, passes it under the "data" extra, runs the activity through setup(), and then
 * reads shown text, row captions, visibility and the intents that clicks start. The buyer's screen
 * reloads its order from the server, so that test first registers the server's answer and waits
 * for the loaded text. The seller screens are read straight after setup with no answer registered.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.user.RegisterUserBean;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.buyer.OrderDetailActivity;
import com.belrorel.souge.view.impl.order.seller.SellerOrderDeliveryActivity;
import com.belrorel.souge.view.impl.order.seller.SellerOrderDetailActivity;
import com.belrorel.souge.view.impl.order.seller.SellerOrderDetailWaitingForDeliveryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * V-59: view a purchase (the order tabs pass the Order under "data"; the screen reloads it from
 * the server) and chat with or call the seller; V-66: view a sale (shipped, or to ship) and copy the
 * address or chat with the buyer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OrderDetailActivityTest {

    /**
     * Started in setUp; tests register answers on it and read back the requests it recorded.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins with user "u1" signed in and a fresh server
        // handle.
        server = OrderTestSupport.start();
    }

    /**
     * Shared fixture: order 31 with seller "s1". Tests add the state, parties and records each
     * screen needs. The record list starts empty so a test can add to it, as the loft auction test
     * does.
     */
    private static Order order() {
        Order order = new Order();
        order.id = 31;
        order.orderRecordList = new ArrayList<>();
        order.sellerUser = new RegisterUserBean();
        order.sellerUser.uid = "s1";
        order.sellerUser.nickName = "鸽舍乙";
        return order;
    }

    /**
     * Returns the text of the first child of the row that holds the view with this id. It relies
     * on the layout putting the caption at child 0 of that row, and it fails with a
     * ClassCastException if the parent is not a ViewGroup or that child is not a TextView.
     */
    private static String caption(android.app.Activity activity, int amount) {
        android.view.ViewGroup row = (android.view.ViewGroup) activity.findViewById(amount).getParent();
        return ((android.widget.TextView) row.getChildAt(0)).getText().toString();
    }

    @Test
    public void showsTheReloadedOrderAndOpensTheChatAndTheDialer() {
        // Amounts in the answer are in cents: totalFee 25000 is shown below as ¥250.00 and
        // transportationFee 1000 as ¥10.00.
        server.answer("/personal/orderManage/loadMerchantOrder.html", "{\"status\":\"success\",\"value\":{\"id\":31,"
                + "\"orderState\":\"卖家发货\",\"receiver\":\"张三\",\"telephone\":\"13800000000\",\"addressDetail\":\"南京路1号\","
                + "\"merchantOrderNum\":\"MO-31\",\"commoidtyFee\":24000,\"transportationFee\":1000,\"totalFee\":25000,"
                + "\"sellerUserContactTelephone\":\"13900001111\",\"sellerUser\":{\"uid\":\"s1\",\"nickName\":\"鸽舍乙\"},"
                + "\"orderRecordList\":[{\"goodType\":\"pigeonSell\",\"nums\":1,\"goodRecord\":{\"content\":\"雨点母\",\"pigeonPrice\":24000}}]}}");
        // The passed order holds only an id and a seller; everything else the screen shows comes
        // from the reload answer above.
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("data", order())).setup().get();

        // The reload is asynchronous, so the test waits for the answer's order number to appear
        // before reading any other field.
        assertTrue(OrderTestSupport.waitUntil(() -> "MO-31".equals(OrderTestSupport.text(activity, R.id.id))));
        // The reload request carries the passed order's id 31 as merchantOrderId.
        assertEquals("31", server.request("/personal/orderManage/loadMerchantOrder.html").fields.get("merchantOrderId"));
        assertEquals("¥250.00", OrderTestSupport.text(activity, R.id.total_price));
        assertEquals("¥10.00", OrderTestSupport.text(activity, R.id.expenses));
        // No field of the answer holds this text.
        assertEquals("担保交易", OrderTestSupport.text(activity, R.id.type));
        // each amount stands beside its caption
        assertEquals("商品金额", caption(activity, R.id.price));
        assertEquals("运费", caption(activity, R.id.expenses));
        assertEquals("实付款", caption(activity, R.id.total_price));
        // so do the order's number, way and dates
        assertEquals("订单编号", caption(activity, R.id.id));
        assertEquals("交易方式", caption(activity, R.id.type));
        assertEquals("创建时间", caption(activity, R.id.create_time));
        assertEquals("发货时间", caption(activity, R.id.send_time));
        // and the receiver and the seller's phone
        assertEquals("收货人", caption(activity, R.id.name));
        assertEquals("收货地址", caption(activity, R.id.address));
        assertEquals("卖家电话", caption(activity, R.id.call));
        // the goods' picture stands beside its title, not alone above it
        android.view.View goods = activity.findViewById(R.id.detail), img = goods.findViewById(R.id.img), title = goods.findViewById(R.id.title_text);
        int[] imgAt = new int[2], titleAt = new int[2];
        img.getLocationInWindow(imgAt);
        title.getLocationInWindow(titleAt);
        // The image's right edge must be at or left of the title's left edge, and the title's top
        // must be above the image's bottom, so both share a row instead of the title sitting under
        // the picture.
        assertTrue("雨点母".equals(((android.widget.TextView) title).getText().toString())
                && imgAt[0] + img.getWidth() <= titleAt[0] && titleAt[1] < imgAt[1] + img.getHeight());

        // container1 opens the chat; the started intent's targetId is the seller's uid from the
        // fixture.
        activity.findViewById(R.id.container1).performClick();
        assertEquals("s1", OrderTestSupport.started(activity).getStringExtra("targetId"));
        // container2 dials sellerUserContactTelephone from the answer, not the receiver's
        // telephone.
        activity.findViewById(R.id.container2).performClick();
        Intent dial = OrderTestSupport.started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());
    }

    @Test
    public void sellerCopiesTheAddressAndChatsWithTheBuyer() {
        Order order = order();
        order.orderState = "买家付款";
        order.receiver = "王五";
        order.telephone = "13700000000";
        order.addressDetail = "北京市朝阳路3号";
        order.merchantOrderNum = "SO-41";
        order.buyerUser = new RegisterUserBean();
        order.buyerUser.uid = "b1";
        order.buyerUser.nickName = "买家甲";
        // No answer is registered and the fields are read right after setup, so this screen shows
        // the passed order without waiting for a load.
        SellerOrderDetailActivity activity = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                new Intent().putExtra("data", order)).setup().get();
        assertEquals("SO-41", OrderTestSupport.text(activity, R.id.id));
        assertEquals("买家甲", OrderTestSupport.text(activity, R.id.account));
        // each value stands beside its caption; the rows of a shipped order hide whole before it ships
        assertEquals("订单编号", caption(activity, R.id.id));
        assertEquals("交易方式", caption(activity, R.id.type));
        assertEquals("收货地址", caption(activity, R.id.address));
        // In state "买家付款" the send-time row and btn_1 are hidden; isShown is false when the view
        // or any of its ancestors is not visible.
        assertFalse(activity.findViewById(R.id.send_time).isShown());
        assertFalse(activity.findViewById(R.id.btn_1).isShown());

        // The copy button joins receiver, telephone and address under the labels and line breaks
        // asserted next, puts them on the system clipboard and shows a toast.
        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("收货人：王五\n手机：13700000000\n地址：北京市朝阳路3号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制", ShadowToast.getTextOfLatestToast());

        // On the seller's screen container1 chats with the buyer, so targetId is the buyer's "b1"
        // rather than the seller's "s1".
        activity.findViewById(R.id.container1).performClick();
        assertEquals("b1", OrderTestSupport.started(activity).getStringExtra("targetId"));
    }

    @Test
    public void sellerSeesTheOrderToShipWithItsCaptions() {
        Order order = order();
        order.orderState = "买家付款";
        order.receiver = "王五";
        order.merchantOrderNum = "SO-42";
        // Gives the creation-time row a value to show beside its caption.
        order.createDate = 1797022537000L;
        SellerOrderDetailWaitingForDeliveryActivity activity = Robolectric.buildActivity(SellerOrderDetailWaitingForDeliveryActivity.class,
                new Intent().putExtra("data", order)).setup().get();
        assertEquals("订单编号", caption(activity, R.id.id));
        assertEquals("收货人", caption(activity, R.id.name));
        assertEquals("创建时间", caption(activity, R.id.create_time));
        assertFalse(activity.findViewById(R.id.send_time).isShown());
        // btn_1 is checked by the class name of the next started intent.
        activity.findViewById(R.id.btn_1).performClick();
        assertEquals(SellerOrderDeliveryActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void aLoftAuctionOrderShowsEachAmountOnItsRowAndHidesWhatItDoesNotUse() {
        Order order = order();
        // With goodType gongPengAuction the buyer's loft screen shows a deposit row, while the
        // auction company and logistics link rows stay hidden.
        order.goodType = com.belrorel.souge.bean.enums.GoodType.gongPengAuction;
        order.orderState = "卖家发货";
        order.transportationWay = "自提";
        com.belrorel.souge.bean.shop.OrderRecord record = new com.belrorel.souge.bean.shop.OrderRecord();
        record.auctionRecord = new com.belrorel.souge.bean.aution.AuctionPigeon();
        record.auctionRecord.auctionTitle = "公棚拍卖";
        // One record with an auction title gives the screen a goods entry to bind.
        order.orderRecordList.add(record);
        android.app.Activity activity = Robolectric.buildActivity(com.belrorel.souge.view.impl.order.buyer.OrderGPDetailActivity.class,
                new Intent().putExtra("data", order)).setup().get();
        assertEquals("保证金", caption(activity, R.id.deposit));
        assertFalse(activity.findViewById(R.id.tv_transport_auction_company).isShown());
        // the other orders' logistics hide whole on a loft order (no dead 查看物流); the order's facts have captions
        assertFalse(activity.findViewById(R.id.transport_link).isShown());
        assertEquals("订单编号", caption(activity, R.id.order_num));
        // the seller's side of a loft auction: the parcel block hides with the logistics
        order.sendWay = "普通快递";
        order.expressType = "顺丰";
        order.sendGoodTrackingNumber = "SF1";
        SellerOrderDetailActivity sale = Robolectric.buildActivity(SellerOrderDetailActivity.class, new Intent().putExtra("data", order)).setup().get();
        assertFalse(sale.findViewById(R.id.expenses_info).isShown());
    }
}
