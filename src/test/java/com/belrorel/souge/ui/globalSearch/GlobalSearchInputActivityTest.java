/*
 * Checks the search input screen: a hot label starts a search with its own word, and a blank query
 * sends nothing. Setup answers the hot list with two words and the search with an empty page, so
 * the screen can load and any search completes.
 */
package com.belrorel.souge.ui.globalSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-79: search everything: a hot label searches at once, starting with the users tab. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GlobalSearchInputActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The two titles become two labels; the second is used below.
        server.answer("/home/getHomeHotSearchList.html", "{\"status\":\"success\",\"value\":[{\"title\":\"信鸽\"},{\"title\":\"保健砂\"}]}");
        server.answer("/home/search.html", "{\"status\":\"success\",\"value\":{\"list\":[]}}");
    }

    @Test
    public void aHotLabelSearchesForItsWord() {
        GlobalSearchInputActivity activity = Robolectric.buildActivity(GlobalSearchInputActivity.class).setup().get();
        ViewGroup labels = activity.findViewById(R.id.label);
        // Waits until both labels are added, since the hot list arrives asynchronously.
        assertTrue(ScreenTestSupport.waitUntil(() -> labels.getChildCount() == 2));
        // label_container is visible once labels are present.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_container).getVisibility());
        TextView second = (TextView) labels.getChildAt(1);
        assertEquals("保健砂", second.getText().toString());
        // Clicking a label searches without the search button being pressed.
        second.performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/home/search.html") != null));
        assertEquals("保健砂", server.request("/home/search.html").fields.get("searchInfo"));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        GlobalSearchInputActivity activity = Robolectric.buildActivity(GlobalSearchInputActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.content)).setText("   ");
        activity.findViewById(R.id.search).performClick();
        // Waiting for the hot-list request gives the screen's startup requests time to go out. The
        // result is not asserted, because only the absence of a search matters here.
        ScreenTestSupport.waitUntil(() -> server.request("/home/getHomeHotSearchList.html") != null);
        assertNull(server.request("/home/search.html"));
    }
}
