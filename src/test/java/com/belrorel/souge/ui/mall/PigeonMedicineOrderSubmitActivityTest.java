/*
 * Exercises the order form opened with a two-row cart. setUp answers freight, best coupon and
 * member discount, and each test adds the address reply and any others before opening the screen.
 * The screen loads these replies in the background, so the tests poll the displayed total until it
 * matches the expected sum. They then read captions, the tip dialog and the request the submit
 * button sends. The cart rows' ids and quantities from open() flow into the submitted orderIds and
 * orderNums, and the reply's foundRecordId flows into the cashier screen's extra.
 */
package com.belrorel.souge.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-72: buy now: the order total with freight and VIP discount, then the order goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonMedicineOrderSubmitActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-72", "我", "key-72");
        // Freight 1000 and the discount 380 are in hundredths and are shown as 10.00 and 3.80; the
        // best coupon answers null, so by default no coupon applies.
        server.answer("/good/queryPigeonMedicineTransportFee.html",
                "{\"status\":\"success\",\"value\":{\"transportationExpenses\":1000,\"fullFeeMsg\":\"满99包邮\"}}");
        server.answer("/coupon/getUserBestCoupon.html", "{\"status\":\"success\",\"value\":null}");
        server.answer("/good/getMemberDiscountMoney.html",
                "{\"status\":\"success\",\"value\":{\"discountPrice\":380,\"discountPercentStr\":\"9折\"}}");
    }

    /**
     * Builds the BaseCart from JSON with Jackson. The goods total is 2 × 1500 + 1 × 800 = 3800
     * hundredths, shown as ¥38.00. Cargo ids 3 and 7 with quantities 2 and 1 are what the submit
     * is expected to send.
     */
    private static PigeonMedicineOrderSubmitActivity open() throws Exception {
        // As PigeonMedicineDetailActivity (directBuy) and the cart hand it over: a BaseCart under "data".
        BaseCart cart = new ObjectMapper().readValue("{\"seller\":{\"nickName\":\"鸽药自营\"},\"cargoList\":["
                + "{\"id\":3,\"nums\":2,\"goodRecord\":{\"id\":30,\"title\":\"保健砂\",\"pigeonPrice\":1500,\"nums\":10}},"
                + "{\"id\":7,\"nums\":1,\"goodRecord\":{\"id\":70,\"title\":\"维生素\",\"pigeonPrice\":800,\"nums\":10}}]}", BaseCart.class);
        Intent intent = new Intent().putExtra("data", cart);
        return Robolectric.buildActivity(PigeonMedicineOrderSubmitActivity.class, intent).setup().get();
    }

    /** The header and footer are rows of the list: lay the window out tall enough to hold them all. */
    private static String text(PigeonMedicineOrderSubmitActivity a, int id) {
        // Measuring with exact specs and laying out at that size makes the list bind its header
        // and footer rows; findViewById reaches them only once they are child views.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        TextView view = a.findViewById(id);
        // A view that is not bound yet gives an empty string instead of an exception, so this
        // helper can be polled inside waitUntil.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void theTotalAddsFreightLessTheVipDiscountAndTheOrderGoesToTheCashier() throws Exception {
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"success\",\"value\":{\"id\":9,"
                + "\"receiver\":\"张三\",\"telephone\":\"13800000000\",\"cityStr\":\"福建厦门\",\"addressDetail\":\"鸽舍路1号\"}}");
        server.answer("/good/submitOrder.html", "{\"status\":\"success\",\"value\":{\"orderNums\":3,\"foundRecordId\":55}}");
        // Opening starts the background loads. The poll that follows waits for both the total and
        // the receiver name, because they come from separate replies.
        PigeonMedicineOrderSubmitActivity activity = open();
        // 38.00 goods + 10.00 freight - 3.80 VIP discount
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.total_price).equals("¥44.20")
                && text(activity, R.id.name).equals("张三")));
        assertEquals("¥38.00", text(activity, R.id.cart_price));
        // the footer's control that opens the coupons shows its word (it was an empty line)
        assertEquals("使用红包", text(activity, R.id.coupon_container));
        // the footer's amounts stand on their lines after their captions, 折扣说明 in the member discount's line
        StringBuilder captions = new StringBuilder();
        // Each amount's caption is taken as the first child of its parent. A first child that is
        // not text adds "-", and every caption is followed by a space, which is why the expected
        // string ends with one.
        for (int id : new int[]{R.id.cart_price, R.id.expenses, R.id.coupon, R.id.discount}) {
            View first = ((android.view.ViewGroup) activity.findViewById(id).getParent()).getChildAt(0);
            captions.append(first instanceof TextView ? ((TextView) first).getText() : "-").append(' ');
        }
        assertEquals("商品金额 运费 优惠券 优惠券抵扣 ", captions.toString());
        // The 折扣说明 tips view must share its parent with the VIP discount amount, that is, sit in
        // the same line.
        assertTrue(activity.findViewById(R.id.no_vip_discount_tips).getParent() == activity.findViewById(R.id.vip_discount).getParent());
        // 折扣说明's dialog: 我知道了 a full-width button under the text, no room for a picture the code doesn't set
        activity.findViewById(R.id.no_vip_discount_tips).performClick();
        android.app.Dialog tip = ScreenTestSupport.latestDialog();
        View card = tip.getWindow().getDecorView();
        // The dialog window is not laid out by the activity's pass. It is measured at most 1080
        // wide with free height, then laid out at its measured size, before widths are compared.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        // A zero-height dialog_img shows that the picture takes no room when nothing is set on it.
        assertTrue(tip.findViewById(R.id.ok).getWidth() == tip.findViewById(R.id.content).getWidth()
                && tip.findViewById(R.id.dialog_img).getHeight() == 0);
        tip.findViewById(R.id.ok).performClick();
        // the receiver and the address after their captions; a goods row has its picture beside its title and
        // its price, the stepper compact at the price's right (they stood in a column, the stepper across the row)
        assertEquals("收货人：", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.name).getParent()).getChildAt(0)).getText().toString());
        assertEquals("收货地址：", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.address).getParent()).getChildAt(0)).getText().toString());
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.findViewById(R.id.rv_list), R.id.img, R.id.title);
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.findViewById(R.id.rv_list), R.id.img, R.id.price, R.id.add_sub);

        // Submitting after the address has loaded sends address id 9, and the member discount in
        // hundredths, 380.
        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/good/submitOrder.html") != null));
        SougeServer.Recorded order = server.request("/good/submitOrder.html");
        assertEquals("3,7", order.fields.get("orderIds"));
        assertEquals("2,1", order.fields.get("orderNums"));
        assertEquals("9", order.fields.get("addressId"));
        assertEquals("380", order.fields.get("memberDiscountMoney"));
        // The cashier screen starts only after the submit reply, so the test waits for it;
        // foundRecordId 55 comes back as the long extra "id".
        assertTrue(ScreenTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(55L, next.getExtras().getLong("id"));
    }

    @Test
    public void aFailedBestCouponReplyDropsTheEarlierCoupon() throws Exception {
        // This address reply carries only an id, which is enough for the submit to go through.
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"success\",\"value\":{\"id\":9}}");
        server.answer("/good/updateCargoGoodNum.html", SougeServer.SUCCESS);
        // The coupon is answered through answerNext for the opening request. Its reach of 3000 is
        // met by the 3800 goods, and it takes 500 off.
        server.answerNext("/coupon/getUserBestCoupon.html",
                "{\"status\":\"success\",\"value\":{\"id\":2,\"couponId\":1,\"reachMoney\":3000,\"reduceMoney\":500}}");
        PigeonMedicineOrderSubmitActivity activity = open();
        // 38.00 + 10.00 freight - 5.00 coupon (no VIP discount beside a coupon)
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.total_price).equals("¥43.00")));
        // From here on, the best-coupon path answers with text that is not JSON, so the request
        // made after the quantity change fails.
        server.answer("/coupon/getUserBestCoupon.html", "服务器错误");
        // one more 维生素: 46.00 + 10.00 - 3.80 VIP discount, no coupon shown and none deducted
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Rows are found by title because header rows share the list, so the 维生素 row's position is
        // not fixed. Its add_sub child at index 2 raises the quantity from 1 to 2.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().toString().equals("维生素")) {
                ((android.view.ViewGroup) list.getChildAt(i).findViewById(R.id.add_sub)).getChildAt(2).performClick(); // +
            }
        }
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.total_price).equals("¥52.20")));
        assertEquals("暂无优惠券", text(activity, R.id.coupon));
        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/good/submitOrder.html") != null));
        // The submit must carry no couponId field at all, not merely an empty one.
        assertNull(server.request("/good/submitOrder.html").fields.get("couponId"));
    }

    @Test
    public void withoutAnAddressTheOrderIsNotSent() throws Exception {
        // A fail status for the default address leaves the form without an address.
        server.answer("/personal/getUserDefaultAddress.html", "{\"status\":\"fail\",\"value\":null}");
        PigeonMedicineOrderSubmitActivity activity = open();
        // Waiting for both the address request and the loaded total puts the tap after loading, so
        // the missing submit can only come from the absent address.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/getUserDefaultAddress.html") != null
                && text(activity, R.id.total_price).equals("¥44.20")));
        activity.findViewById(R.id.btn).performClick();
        // Read right after the tap with no wait; the screen is expected to refuse without sending
        // anything.
        assertNull(server.request("/good/submitOrder.html"));
    }
}
