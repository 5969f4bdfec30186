/*
 * Checks the write button on the page that hosts both video feeds. With a signed-in user, it opens
 * the write fragment as a child fragment; without one, it starts the login activity. Setup answers
 * both feed endpoints with empty pages and the server-time endpoint with the current time, so the
 * nested feeds get replies and do not fail while the page is shown.
 */
package com.belrorel.souge.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.WriteWeiboFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-09: writing a post from the pigeon-show tab: signed in, the write sheet opens; signed out, the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GexiuPageFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // One empty page serves both feeds, so the tabs load without rows that could get in the
        // way of the button.
        String empty = "{\"currentPage\":0,\"list\":[]}";
        server.answer("/weibo/getVideoBlog.html", empty);
        server.answer("/weibo/getAttentioinVideoBlog.html", empty);
        // The value is the current time in epoch milliseconds, wrapped in the success envelope.
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
    }

    @Test
    public void signedInTheWriteSheetOpens() {
        ScreenTestSupport.login("u-21", "我", "key-21");
        GexiuPageFragment page = ScreenTestSupport.show(new GexiuPageFragment());
        page.findViewById(R.id.btn).performClick();
        // A child fragment is added by an asynchronous commit, so the test polls for the tag
        // instead of checking right after the click.
        assertTrue(ScreenTestSupport.waitUntil(() ->
                page.getChildFragmentManager().findFragmentByTag("fragment_write_weibo_top") instanceof WriteWeiboFragment));
    }

    @Test
    public void signedOutTheLoginScreenComesFirst() {
        GexiuPageFragment page = ScreenTestSupport.show(new GexiuPageFragment());
        page.findViewById(R.id.btn).performClick();
        // The login activity is compared by class name as a string, so the test does not need a
        // reference to that class.
        assertEquals("com.belrorel.souge.view.impl.user.LoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
