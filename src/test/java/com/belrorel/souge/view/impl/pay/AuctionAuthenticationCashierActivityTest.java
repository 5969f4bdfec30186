/*
 * Robolectric test of the auction deposit cashier against the SougeServer from AuctionTestSupport.
 * The activity is opened with a fund record id and a level name. It loads the amount through
 * queryFoundRecord, shows it beside the confirm button and selects Alipay by default. Choosing the
 * WeChat row and confirming asks createWeiXinPayOrder for an order. An error answer's value text
 * is shown as a toast.
 */
package com.belrorel.souge.view.impl.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-46: paying an auction deposit (id = the fund record, name = the level), as the deposit list opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionAuthenticationCashierActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
    }

    @Test
    public void showsTheDepositAndAsksThePaymentServerForAWeChatOrder() {
        // money is in hundredths: 100000 / 100 shows as ¥1000.00.
        server.answer("/good/queryFoundRecord.html", "{\"status\":\"success\",\"value\":{\"money\":100000}}");
        // An error status whose value is a message; the test expects that message as the toast.
        server.answer("/good/createWeiXinPayOrder.html", "{\"status\":\"error\",\"value\":\"订单已失效\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionAuthenticationCashierActivity.class);
        // Passed as a long, it reaches the server as the string 88 in foundRecordId for both
        // requests.
        intent.putExtra("id", 88L);
        intent.putExtra("name", "拍卖保证金二级认证");
        AuctionAuthenticationCashierActivity activity =
                Robolectric.buildActivity(AuctionAuthenticationCashierActivity.class, intent).setup().get();

        TextView price = activity.findViewById(R.id.price);
        assertTrue(AuctionTestSupport.waitUntil(() -> "¥1000.00".equals(price.getText().toString())));
        // the amount and 确定 stand in one bottom bar
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.price, R.id.btn);
        assertEquals("拍卖保证金二级认证", AuctionTestSupport.text(activity.getWindow().getDecorView(), R.id.name));
        assertEquals("88", server.request("/good/queryFoundRecord.html").fields.get("foundRecordId"));
        // Alipay is chosen until the buyer picks another way.
        assertTrue(((CheckBox) activity.findViewById(R.id.zhifubao)).isChecked());

        // Tapping the row, not the box, selects WeChat and clears Alipay, so only one way is
        // checked at a time.
        activity.findViewById(R.id.weixin_container).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.weixin)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.zhifubao)).isChecked());
        activity.findViewById(R.id.btn).performClick();

        // The toast can only appear after the order request has been answered, so the request is
        // known to exist on the next line.
        assertTrue(AuctionTestSupport.waitUntil(() -> ShadowToast.showedToast("订单已失效")));
        assertEquals("88", server.request("/good/createWeiXinPayOrder.html").fields.get("foundRecordId"));
    }
}
