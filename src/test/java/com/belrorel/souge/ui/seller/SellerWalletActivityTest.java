/*
 * Checks the seller wallet screen against a stubbed wallet answer. The first test sends a finished
 * WeChat wallet, an Alipay application under audit and a finished Alipay wallet. It checks the
 * amounts and states shown, and that the withdraw button starts the WeChat withdrawal with the
 * wallet bean. The second test sends only an Alipay wallet in state NOT, accepts the prompt that
 * appears, and checks that the Alipay button starts the binding screen with that wallet.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.WallerInfoBean;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.seller.merchant.SellerBindAliPayActivity;
import com.belrorel.souge.ui.seller.merchant.SellerWeChatWithdrawalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-52: my seller wallet: the WeChat balance, the Alipay application's state, and withdrawing. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerWalletActivityTest {

    /**
     * Wallet endpoint; both tests answer it, and the first also checks the login key sent with it.
     */
    private static final String PATH = "/wxCashFlux/get/sellerWallet.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-52", "卖家", "key-52");
    }

    /**
     * Reads the shown text of a TextView on the wallet screen; it serves both the wait and the
     * state checks.
     */
    private static String text(SellerWalletActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWalletsAndOpensTheWeChatWithdrawal() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{"
                + "\"wxWallet\":{\"state\":\"FINISH\",\"usableMoney\":12345,\"realName\":\"张三\",\"bank\":{\"bankName\":\"工商银行\",\"bankNum\":\"6222\"}},"
                + "\"aliMerchant\":{\"applyStatus\":\"AUDITING\"},"
                + "\"alipayWallet\":{\"state\":\"FINISH\",\"usableMoney\":0}}}");
        SellerWalletActivity activity = Robolectric.buildActivity(SellerWalletActivity.class).setup().get();
        // usableMoney is in cents: 12345 is expected as 123.45元, and the wait ends once the answer
        // has been applied.
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.tv_wx_money).equals("123.45元")));
        // The request carries the key passed to login in setUp.
        assertEquals("key-52", server.request(PATH).fields.get("key"));
        assertEquals("提现", text(activity, R.id.tv_wx_btn));
        // aliMerchant applyStatus AUDITING is expected to read 审核中.
        assertEquals("审核中", text(activity, R.id.tv_zfb_open_status_m));
        assertEquals(View.GONE, activity.findViewById(R.id.zfb_old).getVisibility());
        activity.findViewById(R.id.tv_wx_btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerWeChatWithdrawalActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the WeChat wallet bean, so usableMoney is still 12345 in cents, not
        // the formatted amount.
        assertEquals(12345, ((WallerInfoBean.WalletBean) next.getSerializableExtra("data")).usableMoney);
    }

    /** S-58: an Alipay wallet not yet bound is bound from the wallet's Alipay control. */
    @Test
    public void opensTheAlipayBindingForAWalletNotBound() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"alipayWallet\":{\"state\":\"NOT\",\"realName\":\"张三\"}}}");
        SellerWalletActivity activity = Robolectric.buildActivity(SellerWalletActivity.class).setup().get();
        // the wallet has come when the 开通提示 asks for the binding
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog().findViewById(R.id.tv_ok) != null));
        // Accepting the prompt comes first; the Alipay button is expected to be visible after it.
        ScreenTestSupport.latestDialog().findViewById(R.id.tv_ok).performClick();
        View bind = activity.findViewById(R.id.tv_zfb_btn);
        // isShown requires the view and all its ancestors to be visible, not only the button
        // itself.
        assertTrue(bind.isShown());
        bind.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerBindAliPayActivity.class.getName(), next.getComponent().getClassName());
        // realName from the answer reaches the binding screen through the data extra.
        assertEquals("张三", ((WallerInfoBean.WalletBean) next.getSerializableExtra("data")).realName);
    }
}
