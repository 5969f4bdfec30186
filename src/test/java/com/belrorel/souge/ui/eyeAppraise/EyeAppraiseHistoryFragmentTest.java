/*
 * Robolectric test of the appraisal-history fragment for user u-84, with two stubbed records: id
 * 71 with status 3 and two eyes, and id 72 with status 0 and one eye. The list and the page are
 * measured and laid out by hand so that rows have sizes and positions for the layout checks and
 * the clicks. Tapping the first row starts a web view on a report link; tapping the second fetches
 * that record's price config and then opens the payment screen with it.
 */
package com.belrorel.souge.ui.eyeAppraise;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePrice;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-84: my appraisal history: a finished report opens in the web view, an unpaid one goes to payment. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class EyeAppraiseHistoryFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-84", "鸽友", "key-84");
    }

    @Test
    public void opensTheReportOrThePayment() {
        // ringNums and eyesImg are comma-separated, one entry per eye, so record 71 with eyesNum 2
        // carries two rings and two pictures.
        server.answer("/eyes/list.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":71,\"status\":3,\"eyesNum\":2,\"ringNums\":\"2024-A,2024-B\",\"eyesImg\":\"http://media.example/a.jpg,http://media.example/b.jpg\",\"createDate\":0},"
                + "{\"id\":72,\"status\":0,\"eyesNum\":1,\"ringNums\":\"2024-C\",\"eyesImg\":\"http://media.example/c.jpg\",\"createDate\":0}]}");
        // Price config for record 72, the one the second row's tap asks for.
        server.answer("/eyes/order/config.html", "{\"status\":\"success\",\"value\":{\"id\":72,\"priceList\":[{\"id\":1,\"name\":\"普通鉴定\",\"money\":1000}]}}");
        EyeAppraiseHistoryFragment fragment = ScreenTestSupport.show(new EyeAppraiseHistoryFragment());
        AppCompatActivity host = (AppCompatActivity) fragment.getActivity();
        RecyclerView[] list = new RecyclerView[1];
        // The fragment's view and its recycler may not exist yet, so both are looked up inside the
        // wait; the array hands the recycler out of the lambda.
        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.getView() != null
                && (list[0] = fragment.getView().findViewById(R.id.recycler)) != null
                && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 2));
        assertEquals("key-84", server.request("/eyes/list.html").fields.get("key"));
        // Setting an exact 1080x1920 size and laying out creates the row children that getChildAt
        // reads below.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 1920);
        View pair = list[0].getChildAt(0);
        assertEquals("双鸽眼配对鉴定报告", ((TextView) pair.findViewById(R.id.title)).getText().toString());
        // For the two-eye record, ring_num1 shows the second entry of "2024-A,2024-B".
        assertEquals("2024-B", ((TextView) pair.findViewById(R.id.ring_num1)).getText().toString());
        // the eye's picture beside its ring number and the state at the right
        LiveTestSupport.assertOnOneLine(pair, R.id.img, R.id.ring_num, R.id.btn);
        // 返回 is a title bar's control (its mark at the left, not a full-width text row)
        View page = fragment.getView();
        // The page gets the same exact size so the back control has a real width to compare
        // against.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        TextView back = page.findViewById(R.id.back);
        // Back must be narrower than a third of the page (under 360 of 1080 px) and carry a
        // drawable on its left side.
        assertTrue(back.getWidth() < page.getWidth() / 3 && back.getCompoundDrawables()[0] != null);
        pair.performClick();
        Intent report = shadowOf(host).getNextStartedActivity();
        // The report link joins record id 71 and the login key key-84 as query parameters.
        assertEquals("https://m.app.example/eyes/report.html?id=71&key=key-84", ((Link) report.getSerializableExtra("data")).url);

        list[0].getChildAt(1).performClick();
        Intent[] pay = new Intent[1];
        // The payment screen starts only after the config reply, so the started intent is waited
        // for instead of read at once.
        assertTrue(ScreenTestSupport.waitUntil(() -> (pay[0] = shadowOf(host).getNextStartedActivity()) != null));
        assertEquals(EyeAppraisePayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("72", server.request("/eyes/order/config.html").fields.get("id"));
        assertEquals(72, ((EyeAppraisePrice) pay[0].getSerializableExtra("data")).id);
        // The "url" extra is record 72's single eyesImg entry.
        assertEquals("http://media.example/c.jpg", pay[0].getStringExtra("url"));
    }
}
