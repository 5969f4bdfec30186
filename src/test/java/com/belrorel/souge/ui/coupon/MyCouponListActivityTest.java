/*
 * Drives the coupon picker that an order opens, with the server sending one usable coupon (record
 * 41) and one unusable coupon (record 42, message 未满100元). openList starts the screen with the
 * order amount, waits for two rows, then lays the window out at 1080×4000 so that positions are
 * real. Tapping the usable row must finish with RESULT_OK and the chosen CouponUse; tapping the
 * unusable row must leave the screen open with the reason shown.
 */
package com.belrorel.souge.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.coupon.CouponUse;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** S-73: pick a coupon for an order: a usable one goes back to the order screen, an unusable one does not. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MyCouponListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-73", "我", "key-73");
        // goodCouponStatus marks whether a coupon applies, and message is the reason shown when it
        // doesn't.
        server.answer("/coupon/getUserCouponList.html", "{\"status\":\"success\",\"value\":["
                + "{\"goodCouponStatus\":true,\"couponUserRecord\":{\"id\":41,\"couponId\":5,\"reduceMoney\":500,\"reachMoney\":3000,\"couponScopeName\":\"全场鸽药\"}},"
                + "{\"goodCouponStatus\":false,\"message\":\"未满100元\",\"couponUserRecord\":{\"id\":42,\"couponId\":6,\"reduceMoney\":2000,\"reachMoney\":10000,\"couponScopeName\":\"全场鸽药\"}}]}");
    }

    /**
     * The one-element array hands the activity back to the caller alongside the list that is
     * returned.
     */
    private static RecyclerView openList(MyCouponListActivity[] out) {
        // As PigeonMedicineOrderSubmitActivity opens it: the order's pre-discount amount under "data".
        Intent intent = new Intent().putExtra("data", 3800L);
        MyCouponListActivity activity = Robolectric.buildActivity(MyCouponListActivity.class, intent).setup().get();
        out[0] = activity;
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The wait's result is ignored; if the rows never arrive, the asserts that follow fail
        // instead.
        ScreenTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View root = activity.getWindow().getDecorView();
        // Robolectric gives no real screen size, so an exact 1080×4000 measure and layout make
        // getLocationOnScreen and getHeight meaningful.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void aUsableCouponGoesBackToTheOrder() {
        MyCouponListActivity[] activity = new MyCouponListActivity[1];
        RecyclerView list = openList(activity);
        assertEquals("3800", server.request("/coupon/getUserCouponList.html").fields.get("beforeDiscountMoney"));
        // the control that takes no coupon shows its word (it was an empty line)
        assertEquals("不使用红包", ScreenTestSupport.wordOn(activity[0].findViewById(R.id.btn)));
        // 不使用红包 is a button in the bar under the list, not a line over it
        int[] btn = new int[2], rows = new int[2];
        activity[0].findViewById(R.id.btn).getLocationOnScreen(btn);
        list.getLocationOnScreen(rows);
        // The button's top must be at or below the list's bottom: with the list at y=200 and
        // height 3000, the button needs y ≥ 3200.
        assertTrue(btn[1] >= rows[1] + list.getHeight());
        // Row 0 is the usable coupon, record 41.
        list.getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity[0]);
        assertTrue(activity[0].isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CouponUse chosen = (CouponUse) shadow.getResultIntent().getSerializableExtra("data");
        // 41 is the couponUserRecord id, not the couponId 5, so the record is what goes back to
        // the order.
        assertEquals(41, chosen.couponUserRecord.id);
    }

    @Test
    public void anUnusableCouponShowsWhyAndIsNotTaken() {
        MyCouponListActivity[] activity = new MyCouponListActivity[1];
        RecyclerView list = openList(activity);
        View row = list.getChildAt(1);
        // The unusable row shows the server's message as its detail text.
        assertEquals("未满100元", ((TextView) row.findViewById(R.id.detail)).getText().toString());
        row.performClick();
        // Still running means no result was handed back for the unusable coupon.
        assertFalse(activity[0].isFinishing());
    }
}
