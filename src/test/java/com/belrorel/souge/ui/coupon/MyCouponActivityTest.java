package com.belrorel.souge.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.LiveTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-74: my coupons: the first tab asks for the usable ones and lists what the server sent. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MyCouponActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-74", "我", "key-74");
    }

    private static boolean hasListOf(View view, int count) {
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter != null && adapter.getItemCount() == count;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasListOf(group.getChildAt(i), count)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theUsableTabListsMyCoupons() {
        server.answer("/coupon/getUserCouponListByCouponUseStatus.html", "{\"status\":\"success\",\"value\":["
                + "{\"couponId\":5,\"reduceMoney\":1000,\"reachMoney\":10000,\"couponScopeName\":\"全场鸽药\"},"
                + "{\"couponId\":6,\"reduceMoney\":500,\"reachMoney\":5000,\"couponScopeName\":\"驱虫药\"}]}");
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(ScreenTestSupport.waitUntil(() -> hasListOf(root, 2)));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/coupon/getUserCouponListByCouponUseStatus.html")
                && "0".equals(r.fields.get("couponUseStatus"))));
        // a row's control that opens its details shows its word (it was an empty line)
        View row = ((RecyclerView) root.findViewById(R.id.rv_list)).getChildAt(0);
        assertEquals("详细信息", ScreenTestSupport.wordOn(row.findViewById(R.id.btn_container)));
        // the amount stands after its ¥ in the coupon's block, and 详细信息 beside the block (it stood above
        // the coupon, the block an empty band, the amount alone on a line)
        LiveTestSupport.assertOnOneLine(row, R.id.ly_image, R.id.btn_container);
        View yuan = ((ViewGroup) row.findViewById(R.id.money).getParent()).getChildAt(0);
        assertEquals("¥", ScreenTestSupport.wordOn(yuan));
        LiveTestSupport.assertOnOneLine(row, yuan.getId(), R.id.money);
    }
}
