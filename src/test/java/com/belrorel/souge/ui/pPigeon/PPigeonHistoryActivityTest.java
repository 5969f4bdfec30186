/*
 * Robolectric test for the retouch history list. It pins the JVM time zone to UTC so that a fixed
 * timestamp renders as a fixed date. The server answers one page holding a single encrypted
 * preview. The test waits for that row, checks the key sent and the date shown, then taps the row
 * and checks the detail request for its id.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/** P-22: my retouch history; a design is reopened from its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PPigeonHistoryActivityTest {

    private SougeServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // The previous zone is kept so tearDown can restore it, since setDefault changes it for
        // the whole JVM and later tests would inherit UTC.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = ScreenTestSupport.start();
        // The page request must carry this key.
        SGTXTaskManager.getInstance().setKey("key-22");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void historyIsListedAndADesignIsFetchedToReopen() throws Exception {
        // The preview URL is encrypted by the test server before it goes into the reply.
        String preview = server.encrypt("http://img.example/design-71.jpg");
        // Newlines in the encrypted text are escaped as \n so the JSON string stays valid.
        server.answer("/ps/query/page.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":71,\"preview\":\"" + preview.replace("\n", "\\n") + "\",\"updateDate\":1700000000000,\"width\":100,\"high\":100}],"
                + "\"hasNextPage\":false}}");
        server.answer("/ps/detail.html", "{\"status\":\"success\",\"value\":{\"id\":71}}");
        PPigeonHistoryActivity activity = Robolectric.buildActivity(PPigeonHistoryActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time) != null));
        assertEquals("key-22", server.request("/ps/query/page.html").fields.get("key"));
        TextView time = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time);
        // 1700000000000 ms read in UTC is 2023-11-14 22:13:20, shown as year-month-day and 24-hour
        // time.
        assertEquals("2023-11-14 22:13:20", time.getText().toString());

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/ps/detail.html") != null));
        assertEquals("71", server.request("/ps/detail.html").fields.get("id"));
    }
}
