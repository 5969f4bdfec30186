/*
 * Checks that the transaction record list loads a page for the signed-in user and formats each
 * row. The answer holds a withdrawal with an apply status and a top-up with a mark. Amounts come
 * in cents, and addOrRemove picks the sign. Rows are read straight from the list's own adapter,
 * past any header views.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-82: seeing my transaction records. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class TransactionRecordActivityTest {

    @Test
    public void listsTheRecordsWithSignAndStatus() throws Exception {
        // Signed in so the request carries UserTestSupport.KEY, which is checked below.
        SougeServer server = UserTestSupport.startSignedIn();
        // Queued before the activity is built, since the list is requested during setup.
        server.answer("/personal/getFoundRecordPage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"charge_type\":\"提现申请\",\"moneyApplyStatus\":\"审核中\",\"money\":10000,\"addOrRemove\":false,\"createDate\":0},"
                + "{\"charge_type\":\"充值\",\"money\":2550,\"addOrRemove\":true,\"mark\":\"微信\",\"createDate\":0}]}}");
        TransactionRecordActivity activity = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.pullToRefreshListView);
        // Rows arrive asynchronously; waiting for at least two means both records are bound.
        assertTrue(UserTestSupport.waitUntil(() -> UserTestSupport.rows(list) >= 2));
        assertEquals(UserTestSupport.KEY, server.request("/personal/getFoundRecordPage.html").fields.get("key"));

        View first = UserTestSupport.row(list, 0);
        // The name joins charge_type with moneyApplyStatus in parentheses.
        assertEquals("提现申请(审核中)", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // money 10000 with addOrRemove false gives 10000 / 100 = 100.00 with a minus sign; this
        // record carries no mark and its tips view is INVISIBLE.
        assertEquals("-100.00", ((TextView) first.findViewById(R.id.money)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tips).getVisibility());
        View second = UserTestSupport.row(list, 1);
        // 2550 with addOrRemove true becomes +25.50, and the mark is shown after a note prefix.
        assertEquals("+25.50", ((TextView) second.findViewById(R.id.money)).getText().toString());
        assertEquals("备注：微信", ((TextView) second.findViewById(R.id.tips)).getText().toString());
    }
}
