/*
 * Opens the medicine cart against a stubbed two-item cart and checks totals, ticking and deletion.
 * Every test loads the same CART body, then waits for the loaded state before acting. The first
 * test reads the totals and row layout, the second unticks every item and expects delete to send
 * nothing, and the third deletes with everything ticked and checks the ids sent.
 */
package com.belrorel.souge.ui.mall;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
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

/** S-63: my medicine cart (MallCartFragment in PigeonMedicineCartActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonMedicineCartActivityTest {

    /**
     * Prices are in fen: 2 × 1500 + 1 × 800 = 3800, shown as ¥38.00. Deletion sends the cart-item
     * ids 3 and 7, not the good ids 30 and 70.
     */
    private static final String CART = "{\"status\":\"success\",\"value\":{\"seller\":{\"nickName\":\"鸽药自营\"},\"cargoList\":["
            + "{\"id\":3,\"nums\":2,\"goodRecord\":{\"id\":30,\"title\":\"保健砂\",\"pigeonPrice\":1500,\"nums\":10}},"
            + "{\"id\":7,\"nums\":1,\"goodRecord\":{\"id\":70,\"title\":\"维生素\",\"pigeonPrice\":800,\"nums\":10}}]}}";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-63", "我", "key-63");
    }

    /**
     * Reads a TextView's current text by id, for polling and asserting.
     */
    private static String text(PigeonMedicineCartActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCartShowsItsGoodsAllTickedWithTheirTotal() {
        server.answer("/good/getCargoItems.html", CART);
        PigeonMedicineCartActivity activity = Robolectric.buildActivity(PigeonMedicineCartActivity.class).setup().get();
        // 2 × 15.00 + 1 × 8.00
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.total_price).equals("¥38.00")));
        // The count is the number of ticked rows (2), not the number of units (3).
        assertEquals("去结算（2）", text(activity, R.id.btn));
        assertTrue(((CheckBox) activity.findViewById(R.id.check)).isChecked());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        // a cart row is one line: tick, picture, title
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The list is given a fixed 1080×1920 measure and layout, so its first row has real bounds
        // for the one-line check.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        LiveTestSupport.assertOnOneLine(list.getChildAt(0), R.id.check, R.id.img, R.id.title);
        // the bottom bar's total is captioned 合计
        TextView total = activity.findViewById(R.id.total_price);
        android.view.ViewGroup bar = (android.view.ViewGroup) total.getParent();
        // The caption is expected to be the sibling placed immediately before the total in the
        // same bar.
        assertEquals("合计：", ((TextView) bar.getChildAt(bar.indexOfChild(total) - 1)).getText().toString());
    }

    @Test
    public void unTickingAllThenDeletingAsksToChooseAndSendsNothing() {
        server.answer("/good/getCargoItems.html", CART);
        PigeonMedicineCartActivity activity = Robolectric.buildActivity(PigeonMedicineCartActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.btn).equals("去结算（2）")));
        CheckBox all = activity.findViewById(R.id.check);
        // Clicking the select-all box while everything is ticked unticks every row, so both the
        // count and the total drop to zero.
        all.performClick();
        assertFalse(all.isChecked());
        assertEquals("去结算（0）", text(activity, R.id.btn));
        assertEquals("¥0.00", text(activity, R.id.total_price));
        activity.findViewById(R.id.delete).performClick();
        // A null recording means no delete request reached the server.
        assertTrue(null == server.request("/good/deleteCargoItem.html"));
    }

    @Test
    public void deletingSendsTheTickedIds() {
        server.answer("/good/getCargoItems.html", CART);
        PigeonMedicineCartActivity activity = Robolectric.buildActivity(PigeonMedicineCartActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.btn).equals("去结算（2）")));
        // Every row is still ticked after loading, so both items are sent.
        activity.findViewById(R.id.delete).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/good/deleteCargoItem.html") != null));
        // The ticked cart-item ids are sent as one comma-joined string, in list order.
        assertEquals("3,7", server.request("/good/deleteCargoItem.html").fields.get("orderIds"));
        assertNotNull(server.request("/good/getCargoItems.html"));
    }
}
