/*
 * Checks the line search screen for a logged-in user whose loft comes from the fake server as the
 * end point. setUp logs in with a key and queues the loft's address and coordinates before the
 * activity opens, so the request made on launch gets that answer. The test waits for the end
 * address, checks the key the request carried, then taps the plan button with no release point and
 * expects a refusal toast and no activity started.
 */
package com.belrorel.souge.ui.gameLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** L-74: planning a line: my loft comes from the server as the end point; a release point is required. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SougeApplication.class)
public class GameLineSearchActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The key given at login is the one the loft request must carry as its key field.
        ScreenTestSupport.login("u-20", "我", "key-20");
        server.answer("/home/getUserPigeonHouse.html", "{\"status\":\"success\",\"value\":"
                + "{\"address\":\"山东省济南市某某鸽舍\",\"latitude\":36.6,\"longitude\":117.0}}");
    }

    /**
     * Joins the text of every TextView under view, depth first; the toast here holds its own view,
     * so its words are found in that view tree rather than as the toast's plain message.
     */
    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither a TextView nor a group adds nothing.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void myLoftIsTheEndPointAndAReleasePointIsRequired() {
        GameLineSearchActivity activity = Robolectric.buildActivity(GameLineSearchActivity.class).setup().get();
        TextView end = activity.findViewById(R.id.end_address);
        // The loft answer arrives asynchronously, so the test polls until the end field shows the
        // queued address.
        assertTrue(ScreenTestSupport.waitUntil(() -> "山东省济南市某某鸽舍".contentEquals(end.getText())));
        assertEquals("key-20", server.request("/home/getUserPigeonHouse.html").fields.get("key"));

        activity.findViewById(R.id.btn).performClick();
        // The app's own toast: a bubble view holding the text.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("请输入放飞地"));
        // A refused plan starts no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
