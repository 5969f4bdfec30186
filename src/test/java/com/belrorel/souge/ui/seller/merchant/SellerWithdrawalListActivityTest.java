/*
 * Checks the list of withdrawal records for one wallet. The screen is opened with the int 2 under
 * "data", which makes it ask the stub server at PATH with payType NewAliPay. The reply holds two
 * records, one under review and one failed. The test lays the list out at a fixed size so that its
 * rows exist and have positions, then reads each row's amount, status and placement.
 */
package com.belrorel.souge.ui.seller.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S-60: the withdrawal records of one wallet (the wallet passes 1 for WeChat, 2 for Alipay). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerWithdrawalListActivityTest {

    private static final String PATH = "/wxCashFlux/alipayOrWxCash/withdrawalPage.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-60", "卖家", "key-60");
    }

    @Test
    public void alipayRecordsShowTheirStatus() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":["
                + "{\"id\":1,\"title\":\"提现到支付宝\",\"money\":10000,\"addOrRemove\":false,\"moneyApplyStatus\":\"审核中\",\"createDate\":0},"
                + "{\"id\":2,\"title\":\"提现到支付宝\",\"money\":2050,\"addOrRemove\":false,\"moneyApplyStatus\":\"处理失败\",\"createDate\":0}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerWithdrawalListActivity.class)
                .putExtra("data", 2);
        SellerWithdrawalListActivity activity = Robolectric.buildActivity(SellerWithdrawalListActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The wait is on the adapter's item count rather than on child views, because rows are
        // only created once the list is laid out below.
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
        assertEquals("NewAliPay", server.request(PATH).fields.get("payType"));
        // A RecyclerView creates its child rows during layout; measuring and laying it out at 1080
        // by 1920 pixels gives both rows a place, so getChildAt(0) and getChildAt(1) are the two
        // records in reply order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View pending = list.getChildAt(0);
        View failed = list.getChildAt(1);
        // Status words are not shown as the server sends them: 审核中 reads 提现中 here, and below, 处理失败
        // reads 提现失败.
        assertEquals("提现中", ((TextView) pending.findViewById(R.id.status)).getText().toString());
        // money 10000 with addOrRemove false reads "-100.00": the value is divided by 100, shown
        // with two decimals, and given a minus sign.
        assertEquals("-100.00", ((TextView) pending.findViewById(R.id.money)).getText().toString());
        // a record reads title … amount, time … state, each pair on one line
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(pending, R.id.title, R.id.money);
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(pending, R.id.time, R.id.status);
        assertEquals("提现失败", ((TextView) failed.findViewById(R.id.status)).getText().toString());
        // Only the failed record's remarks view is checked, and for that status it is visible.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.remarks).getVisibility());
    }
}
