/*
 * Drives the screen that binds an Alipay account to the seller wallet against a local stub server,
 * checking what reaches PATH and whether the screen closes. setUp starts the server and signs in,
 * open() hands the screen a wallet that carries only a real name, and each test types into the
 * account field and taps R.id.btn. A typed account is sent trimmed, along with the name and the
 * login key; a blank one sends nothing and leaves the screen open.
 */
package com.belrorel.souge.ui.seller.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S-58: binding an Alipay account to the seller wallet (the wallet passes its WalletBean). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerBindAliPayActivityTest {

    /**
     * Both tests look up the recorded request by this path, so it must match the path the screen
     * posts to.
     */
    private static final String PATH = "/wxCashFlux/apply/alipay.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-58", "卖家", "key-58");
    }

    /**
     * The wallet goes in under the "data" extra, and setup() takes the activity through create,
     * start and resume so its views are filled before any check.
     */
    private SellerBindAliPayActivity open() {
        WallerInfoBean.WalletBean wallet = new WallerInfoBean.WalletBean();
        wallet.realName = "张三";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerBindAliPayActivity.class)
                .putExtra("data", wallet);
        return Robolectric.buildActivity(SellerBindAliPayActivity.class, intent).setup().get();
    }

    @Test
    public void bindsTheTypedAccountAndCloses() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":\"ok\"}");
        SellerBindAliPayActivity activity = open();
        // The name field is filled from the wallet's realName, and the same value comes back below
        // as the realName field of the bind request.
        assertEquals("张三", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        // each field has its caption at its left (the fields stood bare, one under another)
        android.view.View account = activity.findViewById(R.id.account), caption = ((android.view.ViewGroup) account.getParent()).getChildAt(0);
        assertTrue(caption instanceof android.widget.TextView && "支付宝账号".equals(((android.widget.TextView) caption).getText().toString())
                && caption.getRight() <= account.getLeft() && account.getTop() < caption.getBottom());
        ((EditText) activity.findViewById(R.id.account)).setText(" 13800000000 ");
        activity.findViewById(R.id.btn).performClick();
        // The request and its answer complete asynchronously, so the test waits for the screen to
        // start finishing after the success reply instead of checking at once.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded sent = server.request(PATH);
        // The spaces typed around the number are gone here, so the account is trimmed before it is
        // sent.
        assertEquals("13800000000", sent.fields.get("alipayAccount"));
        assertEquals("张三", sent.fields.get("realName"));
        assertEquals("key-58", sent.fields.get("key"));
    }

    @Test
    public void aBlankAccountSendsNothing() {
        SellerBindAliPayActivity activity = open();
        ((EditText) activity.findViewById(R.id.account)).setText("   ");
        activity.findViewById(R.id.btn).performClick();
        // This condition is never true, so the call only gives any request the tap might start
        // time to reach the server before the checks below.
        ScreenTestSupport.waitUntil(() -> false);
        assertNull(server.request(PATH));
        assertFalse(activity.isFinishing());
    }
}
