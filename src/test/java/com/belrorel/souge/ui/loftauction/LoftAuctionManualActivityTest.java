/*
 * Covers the catalogue screen. The stub serves first the list of sort options and then one page of
 * entries. The test checks that the first option names the sort control and is sent as "rank", and
 * that paging starts at page 0 for the live id taken from the intent. It also checks how an
 * entry's rank and title are formatted, a few layout points, and that padded search text is
 * trimmed before it goes out as "condition". Finally, tapping an entry must open its detail with
 * the pigeon id and the live id.
 */
package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-09: the auction catalogue sorted by the first server option (ranks padded to the row count), searched by owner. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionManualActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-09", "我", "key-09");
    }

    @Test
    public void browseTheCatalogue() {
        // The first option in this list, 成绩, is the one the screen is expected to sort by and to
        // show in its sort control.
        server.answer("/gongPeng/auctionManualMatch.html", "{\"status\":\"success\",\"value\":[\"成绩\",\"环号\"]}");
        // rowCount 120 has three digits, so rank 7 is expected as 007, padded to that width.
        server.answer("/gongPeng/auctionManual.html", "{\"status\":\"success\",\"value\":{\"rowCount\":120,\"list\":["
                + "{\"pigeonId\":903,\"rank\":7,\"ringNum\":\"2026-01-0007\",\"featherColorEnum\":\"雨点\",\"nickName\":\"张三\"}]}}");
        // as LoftAuctionSubjectActivity opens it: the live id under "data"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionManualActivity.class);
        intent.putExtra("data", "55");
        LoftAuctionManualActivity activity = Robolectric.buildActivity(LoftAuctionManualActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Rows bind asynchronously. Looking for R.id.rank on the first child makes sure a real
        // entry row is present before anything is read.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() > 0 && recycler.getChildAt(0).findViewById(R.id.rank) != null));
        assertEquals("根据成绩排序", ((TextView) activity.findViewById(R.id.rank)).getText().toString());
        // the first page's request (a short page may ask for the next one as well)
        SougeServer.Recorded first = server.firstRequest("/gongPeng/auctionManual.html");
        // The liveId comes from the intent's "data" extra, and the first page is numbered 0, not
        // 1.
        assertEquals("55", first.fields.get("liveId"));
        assertEquals("成绩", first.fields.get("rank"));
        assertEquals("0", first.fields.get("pageNo"));
        assertEquals("007", ((TextView) recycler.getChildAt(0).findViewById(R.id.rank)).getText().toString());
        // The title joins the ring number and the feather colour, with the colour in full-width
        // parentheses.
        assertEquals("2026-01-0007（雨点）", ((TextView) recycler.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // an entry's number, ring number and owner on one line; the field's clear control is a mark, not a red square
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(recycler.getChildAt(0), R.id.rank, R.id.title, R.id.name);
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.clear)).getDrawable() instanceof android.graphics.drawable.VectorDrawable);
        // 搜索 stands inset from the screen's right edge (it touched it)
        int[] searchAt = new int[2];
        activity.findViewById(R.id.search).getLocationInWindow(searchAt);
        // The search button's right edge must end strictly before the decor view's width, which
        // leaves a gap at the screen edge.
        assertTrue(searchAt[0] + activity.findViewById(R.id.search).getWidth() < activity.getWindow().getDecorView().getWidth());

        ((EditText) activity.findViewById(R.id.content)).setText(" 张三 ");
        activity.findViewById(R.id.search).performClick();
        // The field holds the owner name with spaces on both sides, so this wait passes only once
        // a request for the path carries the trimmed name as "condition".
        assertTrue(ScreenTestSupport.waitUntil(() -> "张三".equals(server.request("/gongPeng/auctionManual.html").fields.get("condition"))));
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() > 0 && recycler.getChildAt(0).findViewById(R.id.rank) != null));

        recycler.getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftAuctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the entry's pigeonId under "data" and the live id passed along under
        // "liveId".
        assertEquals("903", detail.getStringExtra("data"));
        assertEquals("55", detail.getStringExtra("liveId"));
    }
}
