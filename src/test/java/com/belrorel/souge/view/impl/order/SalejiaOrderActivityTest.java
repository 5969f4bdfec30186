/*
 * Opens the seller order screen with no extras and checks that it lands on the waiting-to-ship
 * list. The screen loads counts from queryNums and orders from getSellerOrderByState. setUp
 * registers both answers before the activity is built, because the screen asks for them while it
 * starts. The test then waits for the list backed by SellerOrderWaitingForDeliveryAdapter to hold
 * the single stubbed order.
 */
package com.belrorel.souge.view.impl.order;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderWaitingForDeliveryAdapter;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-65: my sales by state (MyFragment and the seller centre open it with no extras: in progress, to ship). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SalejiaOrderActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        // waitSendGoodNum 1 agrees with the single order in the next answer.
        server.answer("/personal/sellerOrderManage/queryNums.html", "{\"status\":\"success\",\"value\":"
                + "{\"waitPayNum\":0,\"waitSendGoodNum\":1,\"alreadySendGoodNum\":2,\"drawBackGoodNum\":0}}");
        // One order, id 41; createDate 0 and an empty orderRecordList keep the row minimal.
        server.answer("/personal/sellerOrderManage/getSellerOrderByState.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":41,\"merchantOrderNum\":\"SO-0041\",\"receiver\":\"王五\",\"orderState\":\"买家付款\",\"createDate\":0,"
                + "\"orderRecordList\":[]}]}");
    }

    @Test
    public void showsTheSalesWaitingToBeShipped() {
        Activity activity = Robolectric.buildActivity(SalejiaOrderActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();

        // The list is looked up again on each poll and may still be null, because the orders
        // arrive after setup returns.
        assertTrue(OrderTestSupport.waitUntil(() -> {
            ListView list = OrderTestSupport.list(root, SellerOrderWaitingForDeliveryAdapter.class);
            return list != null && OrderTestSupport.adapter(list).getCount() == 1;
        }));
        // With no extras the screen asks for state 0.
        assertEquals("0", server.request("/personal/sellerOrderManage/getSellerOrderByState.html").fields.get("state"));
        View row = OrderTestSupport.row(OrderTestSupport.list(root, SellerOrderWaitingForDeliveryAdapter.class), 0);
        assertEquals("SO-0041", OrderTestSupport.text(row, R.id.id));
        assertEquals("王五", OrderTestSupport.text(row, R.id.name));
        assertEquals("买家付款", OrderTestSupport.text(row, R.id.status_text));
        // the row reads as a phone's: the picture beside the receiver's name, not stacked under it
        ListView shown = OrderTestSupport.list(root, SellerOrderWaitingForDeliveryAdapter.class);
        // getChildAt only returns rows the ListView has laid out, so the test measures and lays it
        // out itself at a phone-sized 1080 by 1920.
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 1920);
        // Header views come first among the children, so the first order row sits at
        // getHeaderViewsCount.
        LiveTestSupport.assertOnOneLine(shown.getChildAt(shown.getHeaderViewsCount()), R.id.img, R.id.name);
    }
}
