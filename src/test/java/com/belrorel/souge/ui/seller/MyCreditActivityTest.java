/*
 * Checks the seller credit screen with two canned answers: a score with one down record and one up
 * record, and a score with no records. Each test builds the activity and waits until the score
 * text shows the server's number with 分 appended. It then checks either the list rows or the
 * empty-state views.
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

/** S-51: my credit score, with its up and down records. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MyCreditActivityTest {

    private static final String PATH = "/personal/creditScore/getCreditScoreInfo.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-51", "卖家", "key-51");
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsTheScoreAndSignsEachRecord() {
        // The record's enum picks the sign and score gives the size. The DOWN record with 5 must
        // read "-5分" and the UP record with 3 must read "+3分", in the order the list holds them.
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"creditScore\":92,\"sellerUpDownRecordList\":["
                + "{\"sellerUpDownRecordEnum\":\"SELLER_UP_DOWN_RECORD_DOWN\",\"reason\":\"迟发货\",\"result\":\"扣分\",\"score\":5,\"createTime\":0},"
                + "{\"sellerUpDownRecordEnum\":\"SELLER_UP_DOWN_RECORD_UP\",\"reason\":\"好评\",\"result\":\"加分\",\"score\":3,\"createTime\":0}]}}");
        MyCreditActivity activity = Robolectric.buildActivity(MyCreditActivity.class).setup().get();
        // Waiting on the score text, not on the request, makes sure the answer has reached the
        // screen before the list is read.
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity.findViewById(R.id.credit_score)).equals("92分")));
        assertEquals("key-51", server.request(PATH).fields.get("key"));
        RecyclerView list = activity.findViewById(R.id.my_credit_ry);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row views exist only after the list is measured and laid out, so this comes before
        // getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("-5分", text(list.getChildAt(0).findViewById(R.id.credit_count)));
        assertEquals("+3分", text(list.getChildAt(1).findViewById(R.id.credit_count)));
        // a record reads reason … points on one line (they were four lines at the left edge)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(list.getChildAt(0), R.id.credit_title, R.id.credit_count);
        // While records are present, the empty-state background stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.my_credit_bg_image).getVisibility());
    }

    @Test
    public void noRecordsShowsTheEmptyBackground() {
        // An empty sellerUpDownRecordList must show the background image and hide my_credit_line,
        // while the score of 100 still reads "100分".
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"creditScore\":100,\"sellerUpDownRecordList\":[]}}");
        MyCreditActivity activity = Robolectric.buildActivity(MyCreditActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity.findViewById(R.id.credit_score)).equals("100分")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_credit_bg_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.my_credit_line).getVisibility());
    }
}
