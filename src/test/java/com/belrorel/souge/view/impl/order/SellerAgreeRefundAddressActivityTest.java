/*
 * Tests the seller's screen for agreeing to a refund with a return address. setUp stubs the stored
 * address, opens the screen with order 52 and waits until the district shows, so every test starts
 * from a loaded form. On submit the screen saves the address through updateOrSaveAddress, then
 * sends dealDrawBackApply. A successful agreement finishes the screen and opens
 * SalejiaOrderActivity. An error answer shows the server's value as a toast and leaves the screen
 * open. Input checks run before either request.
 */
package com.belrorel.souge.view.impl.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.seller.SellerAgreeRefundAddressActivity;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * V-68: agree to a refund with a return address (the seller's refund detail passes the Order under
 * "data"): the address is saved first, then the refund is agreed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerAgreeRefundAddressActivityTest {

    private SougeServer server;
    /**
     * Kept in a field because setUp opens the screen and waits for the address once, for all
     * tests.
     */
    private SellerAgreeRefundAddressActivity activity;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // province, shiji and quxian sit beside value in the JSON, not inside it. The quxian id 3
        // later comes back as the xianqu field.
        server.answer("/personal/loadUserAddress.html", "{\"status\":\"success\",\"value\":{\"receiver\":\"赵六\","
                + "\"telephone\":\"13600000000\",\"addressDetail\":\"中山路8号\"},\"province\":{\"id\":1,\"name\":\"江苏省\"},"
                + "\"shiji\":{\"id\":2,\"name\":\"南京市\"},\"quxian\":{\"id\":3,\"name\":\"鼓楼区\"}}");
        Order order = new Order();
        order.id = 52;
        activity = Robolectric.buildActivity(SellerAgreeRefundAddressActivity.class, new Intent().putExtra("data", order)).setup().get();
        // The address arrives after setup returns, so the test polls for the district; the name
        // check below relies on the same load.
        assertTrue(OrderTestSupport.waitUntil(() -> "鼓楼区".equals(OrderTestSupport.text(activity, R.id.district))));
        assertEquals("赵六", OrderTestSupport.text(activity, R.id.name));
        // province, city and district on one 所在地区 line
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.province, R.id.city, R.id.district);
    }

    @Test
    public void savesTheReturnAddressThenAgrees() {
        // Both answers are needed, because the agreement is sent only after the address is saved.
        server.answer("/personal/updateOrSaveAddress.html", "{\"status\":\"success\"}");
        server.answer("/personal/sellerOrderManage/dealDrawBackApply.html", "{\"status\":\"success\"}");
        ((EditText) activity.findViewById(R.id.address)).setText("中山路9号");

        activity.findViewById(R.id.btn).performClick();

        // Awaited in the same order the screen sends them: address first, then agreement.
        SougeServer.Recorded address = OrderTestSupport.awaitRequest(server, "/personal/updateOrSaveAddress.html");
        assertEquals("中山路9号", address.fields.get("addressDetail"));
        // The receiver loaded from the server is sent back unchanged; only the edited address
        // differs.
        assertEquals("赵六", address.fields.get("receiver"));
        // xianqu carries the quxian id 3 from the loaded address.
        assertEquals("3", address.fields.get("xianqu"));
        SougeServer.Recorded agree = OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/dealDrawBackApply.html");
        assertEquals("52", agree.fields.get("merchantOrderId"));
        // dealResult is 1 when agreeing; refusing in SellerRefundDetailActivityTest sends 0.
        assertEquals("1", agree.fields.get("dealResult"));
        assertTrue(OrderTestSupport.waitUntil(activity::isFinishing));
        assertEquals(SalejiaOrderActivity.class.getName(), OrderTestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void aRefusedAgreementKeepsTheScreenOpen() {
        server.answer("/personal/updateOrSaveAddress.html", "{\"status\":\"success\"}");
        // An error status whose value, 订单已处理, becomes the toast.
        server.answer("/personal/sellerOrderManage/dealDrawBackApply.html", "{\"status\":\"error\",\"value\":\"订单已处理\"}");

        activity.findViewById(R.id.btn).performClick();

        // Awaiting the request first makes sure the error answer was sent before the toast is
        // polled.
        OrderTestSupport.awaitRequest(server, "/personal/sellerOrderManage/dealDrawBackApply.html");
        assertTrue(OrderTestSupport.waitUntil(() -> "订单已处理".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        // A null started intent shows no next screen was opened after the error.
        assertNull(OrderTestSupport.started(activity));
    }

    @Test
    public void aMissingPhoneStopsBeforeAnyRequest() {
        ((EditText) activity.findViewById(R.id.phone)).setText(" ");

        // A single space counts as no phone number, so the screen trims before it checks and stops
        // before saving the address.
        activity.findViewById(R.id.btn).performClick();

        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/updateOrSaveAddress.html"));
    }
}
