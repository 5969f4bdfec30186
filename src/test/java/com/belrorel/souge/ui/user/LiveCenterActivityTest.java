/*
 * Tests the live centre screen for two kinds of signed-in user. signIn writes a User with a chosen
 * liveIdentifyEnum straight into SGTXTaskManager, so each test decides whether the user counts as
 * a certified host. The screen asks PATH for its banner slides. The host sees one indicator dot
 * per slide, the banner area and the host entries; for the uncertified viewer, the host container
 * and the blacklist entry are gone.
 */
package com.belrorel.souge.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.host.HostMyLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-53: the live centre: its banners, and the host's entries (my lives, blacklist) for certified hosts only. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveCenterActivityTest {

    private static final String PATH = "/personal/sellerCenter/getSellerCenterSlideList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    /**
     * Used instead of ScreenTestSupport.login because each test needs its own liveIdentifyEnum on
     * the user; the key is stored separately, right after the user.
     */
    private static void signIn(String liveIdentify) {
        User user = new User();
        user.uid = "u-host";
        user.nickName = "鸽友老王";
        user.liveIdentifyEnum = liveIdentify;
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey("key-host");
    }

    @Test
    public void aHostSeesTheBannersAndOpensMyLives() {
        // In this test, LIVE_IDENTIFY_USER_COMMON is the identity under which the host entries
        // show.
        signIn("LIVE_IDENTIFY_USER_COMMON");
        server.answer(PATH, "{\"status\":\"success\",\"value\":[{\"img\":\"http://img.example/1.jpg\",\"homeSlideType\":\"noOperator\"},"
                + "{\"img\":\"http://img.example/2.jpg\",\"homeSlideType\":\"noOperator\"}]}");
        LiveCenterActivity activity = Robolectric.buildActivity(LiveCenterActivity.class).setup().get();
        LinearLayout dots = activity.findViewById(R.id.indicator);
        // Two slides in the reply give two dots in R.id.indicator, so the count shows the reply
        // has been applied.
        assertTrue(ScreenTestSupport.waitUntil(() -> dots.getChildCount() == 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
        assertEquals("2", server.request(PATH).fields.get("slideTargetType"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_blacklist).getVisibility());

        activity.findViewById(R.id.host).performClick();
        // Tapping the host entry starts HostMyLiveActivity, read from the activity's own shadow.
        assertEquals(HostMyLiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aViewerWithoutCertificationHasNoHostEntries() {
        signIn("LIVE_IDENTIFY_USER_NORMAL");
        server.answer(PATH, "{\"status\":\"success\",\"value\":[]}");
        LiveCenterActivity activity = Robolectric.buildActivity(LiveCenterActivity.class).setup().get();
        // The reply holds no slides, so there are no dots to wait for; waiting on the recorded
        // request gives the screen's loading time to run before visibility is checked.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(PATH) != null));
        assertEquals(View.GONE, activity.findViewById(R.id.host_container).getVisibility());
        // 我的主播 stands in the container the code hides (it stood beside a 1 dp line), so it goes with it
        assertTrue(!activity.findViewById(R.id.host).isShown());
        // LIVE_IDENTIFY_USER_NORMAL hides the blacklist entry as well, not only the host
        // container.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_blacklist).getVisibility());
    }
}
