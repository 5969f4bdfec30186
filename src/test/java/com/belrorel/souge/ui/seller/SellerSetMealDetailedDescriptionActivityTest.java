/*
 * Checks that the seller package description screen fills its head text, a benefits table and an
 * FAQ list from one stubbed answer. The answer carries a head, one benefit titled 寄卖数量 with four
 * package values and one FAQ entry; the second value also has a struck-out old value. The test
 * waits for the head text, then lays out each list and reads rows by index through two helpers.
 */
package com.belrorel.souge.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-48: the seller packages' benefits table (under a header row of the four packages) and the FAQ. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SellerSetMealDetailedDescriptionActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-48", "卖家", "key-48");
    }

    /**
     * Measures and lays out the list at 1080 by 1920 on every call, then returns child i.
     * RecyclerView has child rows only after layout, and i must be within the rows that fit.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    /**
     * Reads a TextView's text inside a row; the id must name a TextView or the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBenefitsAndTheFaq() {
        server.answer("/personal/sellerMember/getSellerMemberConfigDetailInfo.html", "{\"status\":\"success\",\"value\":{"
                + "\"head\":{\"content\":\"套餐权益一览\"},\"list\":[{\"title\":\"寄卖数量\",\"contents\":["
                + "{\"content\":\"3羽\"},{\"content\":\"10羽\",\"delContent\":\"8羽\"},{\"content\":\"30羽\"},{\"content\":\"不限\"}]}],"
                + "\"faq\":[{\"title\":\"如何升级？\",\"content\":\"在套餐开通页升级\"}]}}");
        SellerSetMealDetailedDescriptionActivity activity =
                Robolectric.buildActivity(SellerSetMealDetailedDescriptionActivity.class).setup().get();
        SGTXTaskManager.getInstance().setCurrentContext(activity);
        TextView head = activity.findViewById(R.id.seller_detailed_head);
        assertTrue(ScreenTestSupport.waitUntil(() -> "套餐权益一览".equals(head.getText().toString())));
        RecyclerView benefits = activity.findViewById(R.id.seller_detailed_ry);
        // Two items: the header row of package names, plus the single benefit in list.
        assertEquals(2, benefits.getAdapter().getItemCount());
        View header = row(benefits, 0);
        // The header's fifth column carries the last package's name, 金牌套餐.
        assertEquals("金牌套餐", text(header, R.id.item_seller_detailed_new_text5));
        View sale = row(benefits, 1);
        assertEquals("寄卖数量", text(sale, R.id.item_seller_detailed_new_text1));
        // Column mapping traced from the answer: text1 is the title 寄卖数量, and text2 to text5 are
        // the four contents in order. So the second content, 10羽, lands in text3.
        assertEquals("10羽", text(sale, R.id.item_seller_detailed_new_text3));
        // a benefit and its four packages' values stand on one line, as a table (they were eleven lines)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(sale, R.id.item_seller_detailed_new_text1, R.id.item_seller_detailed_new_text2,
                R.id.item_seller_detailed_new_text3, R.id.item_seller_detailed_new_text4, R.id.item_seller_detailed_new_text5);
        // The second package's delContent 8羽 goes to text3s, and its paint flags must include
        // strike-through.
        TextView was = sale.findViewById(R.id.item_seller_detailed_new_text3s);
        assertEquals("8羽", was.getText().toString());
        assertTrue((was.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The FAQ has its own list, seller_detailed_bottom; its first row shows the question as
        // title.
        View faq = row(activity.findViewById(R.id.seller_detailed_bottom), 0);
        assertEquals("如何升级？", text(faq, R.id.title));
    }
}
