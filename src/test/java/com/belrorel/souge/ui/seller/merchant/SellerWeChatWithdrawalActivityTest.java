/*
 * Exercises the seller wallet's withdrawal screens against a stub server. One is the WeChat
 * screen, which withdraws to the wallet's bank card and then hands over to a result screen; the
 * other is the Alipay screen. Both post to the same PATH, and wallet() builds the shared input: a
 * usable balance and a bank card. The tests type an amount into R.id.money, tap R.id.btn, and read
 * the money and payType fields that reach the server.
 */
package com.belrorel.souge.ui.seller.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** S-59: withdrawing from the seller wallet to WeChat (bank card) or Alipay, then the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerWeChatWithdrawalActivityTest {

    private static final String PATH = "/personal/applyMoneySubmit.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-59", "卖家", "key-59");
    }

    /**
     * A fresh wallet on each call, so no test sees another's changes; bankName feeds the screen
     * title, and together with the masked bankNum it feeds the result screen's account line.
     */
    private static WallerInfoBean.WalletBean wallet() {
        WallerInfoBean.WalletBean wallet = new WallerInfoBean.WalletBean();
        wallet.usableMoney = 20000;
        wallet.bank = new WallerInfoBean.WalletBean.Bank();
        wallet.bank.bankName = "工商银行";
        wallet.bank.bankNum = "6222****1234";
        return wallet;
    }

    @Test
    public void withdrawsToTheBankCardAndShowsTheResult() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerWeChatWithdrawalActivity.class).putExtra("data", wallet());
        SellerWeChatWithdrawalActivity activity = Robolectric.buildActivity(SellerWeChatWithdrawalActivity.class, intent).setup().get();
        // The title is "提现到" followed by the wallet's bankName.
        assertEquals("提现到工商银行", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // 全部提现 stands on the amount field's line, at its right (it was a bare word above 提现)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.money, R.id.all);
        ((EditText) activity.findViewById(R.id.money)).setText("88.5");
        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        // The typed 88.5 arrives as "8850": the amount is sent as the yuan value times 100, as a
        // whole number.
        assertEquals("8850", server.request(PATH).fields.get("money"));
        // This screen marks its requests with payType WeixinCash, although the money goes to the
        // bank card named in the title.
        assertEquals("WeixinCash", server.request(PATH).fields.get("payType"));

        // The test does not start the result screen itself: it takes the next intent the
        // withdrawal screen started, then builds the result screen from that same intent so it
        // receives the extras the withdrawal passed.
        Intent result = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerWithdrawalSuccessActivity.class.getName(), result.getComponent().getClassName());
        SellerWithdrawalSuccessActivity success = Robolectric.buildActivity(SellerWithdrawalSuccessActivity.class, result).setup().get();
        // The amount is shown with two decimals, so 88.5 reads 88.50; the account line joins
        // bankName and bankNum with a full-width colon.
        assertEquals("提现金额：88.50元", ((TextView) success.findViewById(R.id.money)).getText().toString());
        assertEquals("工商银行：6222****1234", ((TextView) success.findViewById(R.id.account)).getText().toString());
        // the control that closes the result shows its word (it was an empty line)
        assertEquals("完成", ScreenTestSupport.wordOn(success.findViewById(R.id.btn)));
        // 完成 is a button at the foot, under the amount and the bank line (it stood between them and the mark)
        android.view.View done = success.findViewById(R.id.btn), money = success.findViewById(R.id.money);
        int[] doneAt = new int[2], moneyAt = new int[2];
        done.getLocationInWindow(doneAt);
        money.getLocationInWindow(moneyAt);
        // Both positions are in window coordinates: the button needs a background, and its top
        // must sit at or below the bottom edge of the amount line.
        assertTrue(done.getBackground() != null && doneAt[1] >= moneyAt[1] + money.getHeight());
    }

    @Test
    public void theAlipayWithdrawalAsksForAnAmount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerAliPayWithdrawalActivity.class).putExtra("data", wallet());
        SellerAliPayWithdrawalActivity activity = Robolectric.buildActivity(SellerAliPayWithdrawalActivity.class, intent).setup().get();
        // No amount is typed, so the tap stops at the check: the toast asks for an amount, and
        // PATH has no recorded request.
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(server.request(PATH));
    }

    @Test
    public void theAlipayWithdrawalSendsTheAmountTyped() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerAliPayWithdrawalActivity.class).putExtra("data", wallet());
        SellerAliPayWithdrawalActivity activity = Robolectric.buildActivity(SellerAliPayWithdrawalActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.money)).setText("4.99");
        activity.findViewById(R.id.btn).performClick();
        // Here the wait is on the request itself, since this test does not check whether the
        // Alipay screen closes.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(PATH) != null));
        // 4.99 yuan is 499 fen (4.99f * 100 was 498.99997, cut to 498)
        assertEquals("499", server.request(PATH).fields.get("money"));
    }
}
