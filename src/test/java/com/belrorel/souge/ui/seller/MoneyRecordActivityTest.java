/*
 * Checks the seller's money record screen against a canned first page from the test server. The
 * activity is built, and the test waits until both rows are in the adapter and the request has
 * been recorded. It then checks the request fields and lays the list out at a fixed size so that
 * rows exist as child views. Last, it reads each row's texts and where its views sit. text() reads
 * one TextView of a row by id.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-53: the seller wallet's money flow, income and payments told apart. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MoneyRecordActivityTest {

    private static final String PATH = "/personal/getFoundRecordPage.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-53", "卖家", "key-53");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsIncomeAndPaymentsOfTheFirstPage() {
        // Amounts are in cents and addOrRemove picks the sign: 12345 with true must read
        // "+¥123.45", and 500 with false must read "-¥5.00". The first record has no mark, so its
        // mark view must be hidden.
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":["
                + "{\"charge_type\":\"货款\",\"payType\":\"WeixinCash\",\"money\":12345,\"addOrRemove\":true,\"createDate\":0},"
                + "{\"charge_type\":\"提现\",\"payType\":\"AliPay\",\"mark\":\"到账\",\"money\":500,\"addOrRemove\":false,\"createDate\":0}]}}");
        MoneyRecordActivity activity = Robolectric.buildActivity(MoneyRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recy);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 2
                && server.request(PATH) != null));
        // The first page is asked for as pageNum 0, and the login key from setUp is sent with it.
        assertEquals("0", server.firstRequest(PATH).fields.get("pageNum"));
        assertEquals("key-53", server.request(PATH).fields.get("key"));
        // A RecyclerView creates its row views only when it is laid out, so it is measured and
        // laid out at 1080×1920 before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View income = list.getChildAt(0);
        View payment = list.getChildAt(1);
        assertEquals("收款方式：微信", text(income, R.id.tv_way));
        assertEquals("+¥123.45", text(income, R.id.tv_money));
        assertEquals(View.GONE, income.findViewById(R.id.tv_mark).getVisibility());
        assertEquals("支付方式：支付宝", text(payment, R.id.tv_way));
        assertEquals("-¥5.00", text(payment, R.id.tv_money));
        assertEquals("备注：到账", text(payment, R.id.tv_mark));
        // the way's mark, the record's words and the amount on one line (they stood stacked at the left)
        View way = income.findViewById(R.id.img_way), money = income.findViewById(R.id.tv_money);
        // One line means the icon ends left of the amount and the amount's top lies above the
        // icon's bottom, so their vertical spans overlap.
        assertTrue(way.getRight() < money.getLeft() && money.getTop() < way.getBottom());
    }
}
