/*
 * Exercises the medicine cart screen against a scripted cargo list of two lines. The setup waits
 * for the adapter to fill. Each test then toggles row check boxes through freshly bound view
 * holders and reads the totals, the checkout count and the requests that follow. The tests cover
 * the initial totals and layout, deleting the selected line, passing only the selected lines to
 * the order screen, and a delete with nothing selected that is refused with a toast.
 */
package com.belrorel.souge.view.impl.shop;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoCartActivity;
import com.belrorel.souge.view.impl.shop.geyao.GeyaoOrderSubmitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-71: manage my medicine cart (opened from MyFragment with no extras). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GeyaoCartActivityTest {

    private SougeServer server;
    private GeyaoCartActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        server.answer("/good/getCargoItems.html", "{\"status\":\"success\",\"value\":{\"cargoList\":["
                + "{\"id\":1,\"nums\":2,\"goodRecord\":{\"id\":11,\"title\":\"通便灵\",\"pigeonPrice\":1000,\"nums\":9}},"
                + "{\"id\":2,\"nums\":1,\"goodRecord\":{\"id\":12,\"title\":\"球虫净\",\"pigeonPrice\":3000,\"nums\":9}}]}}");
        activity = Robolectric.buildActivity(GeyaoCartActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_list);
        // The cart loads asynchronously, so the tests wait until both lines are in the adapter.
        assertTrue(OrderTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 2));
    }

    /**
     * Builds and binds a view holder for a position without touching the list's own children.
     * Toggling a box in such a row still changes the totals, so the assertions after each toggle
     * depend on the bound listener updating the adapter's data.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void totalsTheSelectedItemsAndDeletesThem() {
        server.answer("/good/deleteCargoItem.html", "{\"status\":\"success\"}");
        // 2 x 10.00 + 1 x 30.00, all selected at first
        assertEquals("¥50.00", OrderTestSupport.text(activity, R.id.total_price));
        assertEquals("去结算（2）", OrderTestSupport.text(activity, R.id.btn));
        assertEquals("通便灵", OrderTestSupport.text(row(0), R.id.title));
        // a cart row is one line: tick, picture, title
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        LiveTestSupport.assertOnOneLine(list.getChildAt(0), R.id.check, R.id.img, R.id.title);
        // 全选, 删除, 合计 with the total and 去结算: one bar at the bottom, under the rows
        View page = activity.findViewById(android.R.id.content);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        LiveTestSupport.assertOnOneLine(page, R.id.check, R.id.delete, R.id.total_price, R.id.btn);
        // The list's bottom edge must not reach below the top of the bar that holds the checkout
        // button.
        assertTrue(list.getBottom() <= ((View) activity.findViewById(R.id.btn).getParent()).getTop());

        ((CheckBox) row(1).findViewById(R.id.check)).setChecked(false);
        assertEquals("¥20.00", OrderTestSupport.text(activity, R.id.total_price));
        assertEquals("去结算（1）", OrderTestSupport.text(activity, R.id.btn));
        assertTrue(!((CheckBox) activity.findViewById(R.id.check)).isChecked());

        activity.findViewById(R.id.delete).performClick();
        assertEquals("1", OrderTestSupport.awaitRequest(server, "/good/deleteCargoItem.html").fields.get("orderIds"));
    }

    @Test
    public void checkoutHandsTheSelectedItemsToTheOrderScreen() {
        ((CheckBox) row(0).findViewById(R.id.check)).setChecked(false);

        activity.findViewById(R.id.btn).performClick();

        android.content.Intent next = OrderTestSupport.started(activity);
        assertEquals(GeyaoOrderSubmitActivity.class.getName(), next.getComponent().getClassName());
        BaseCart cart = (BaseCart) next.getSerializableExtra("data");
        assertEquals(1, cart.cargoList.size());
        assertEquals(2L, cart.cargoList.get(0).id);
    }

    @Test
    public void nothingSelectedIsNotDeleted() {
        ((CheckBox) row(0).findViewById(R.id.check)).setChecked(false);
        ((CheckBox) row(1).findViewById(R.id.check)).setChecked(false);

        activity.findViewById(R.id.delete).performClick();

        // With no line ticked, the delete tap shows a prompt and never reaches the server.
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/good/deleteCargoItem.html"));
    }
}
