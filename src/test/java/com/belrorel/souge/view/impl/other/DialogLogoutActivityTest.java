/*
 * Robolectric test of being signed out when the IM reports the account in use on another client.
 * It logs a user in, takes the connection listener that SougeApplication holds in a private field
 * and calls it with KICKED_OFFLINE_BY_OTHER_CLIENT. It then checks that the session has ended and
 * that DialogLogoutActivity was started, builds that notice from the started intent and checks
 * that its button finishes it.
 */
package com.belrorel.souge.view.impl.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;

/** V-03: the IM reports that my account signed in elsewhere: I am logged out and told so; OK closes the notice. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SougeApplication.class)
public class DialogLogoutActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // The login comes first so that isLogin() turning false below shows the listener cleared
        // it.
        ScreenTestSupport.login("u-03", "我", "key-03");
    }

    @Test
    public void signedInElsewhereLogsMeOutAndShowsTheNotice() throws Exception {
        // the application's IM connection listener (initRongIM registers it with the IM client)
        java.lang.reflect.Field field = SougeApplication.class.getDeclaredField("connectionStatusListener");
        // The field is private, so get() needs setAccessible before it can read it off the running
        // application.
        field.setAccessible(true);
        IRongCoreListener.ConnectionStatusListener listener =
                (IRongCoreListener.ConnectionStatusListener) field.get(RuntimeEnvironment.getApplication());

        listener.onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);

        assertFalse(TaskManager.getInstance().isLogin());
        // One-slot array because the lambda can only write into an effectively final holder.
        // getNextStartedActivity removes the intent it returns, so it is kept here for the checks
        // after the wait.
        Intent[] started = new Intent[1];
        assertTrue(ScreenTestSupport.waitUntil(() ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(DialogLogoutActivity.class.getName(), started[0].getComponent().getClassName());

        // Built from the captured intent so the notice receives whatever extras the application
        // put on it.
        DialogLogoutActivity notice = Robolectric.buildActivity(DialogLogoutActivity.class, started[0]).setup().get();
        notice.findViewById(R.id.btn).performClick();
        assertTrue(notice.isFinishing());
    }
}
