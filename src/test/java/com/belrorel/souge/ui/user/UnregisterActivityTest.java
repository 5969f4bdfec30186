/*
 * Walks the account-deletion flow screen by screen, building each activity from the intent the
 * previous screen started, taken from Robolectric's record of started activities. The chain of
 * intents is therefore part of what is checked. The main path types a padded password and expects
 * several results: the delete request carries it trimmed plus the session key, a success toast
 * appears, and the task manager is signed out. The second test checks that an empty field only
 * toasts and sends nothing.
 */
package com.belrorel.souge.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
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

/** L-68: deleting my account: instruction, notice, then the password check that signs me out. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UnregisterActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // Signing in before each test supplies key-17, which the delete request is expected to
        // carry.
        ScreenTestSupport.login("u-17", "我", "key-17");
    }

    @Test
    public void theThreeStepsEndWithTheAccountDeletedAndSignedOut() {
        UnregisterInstructionActivity instruction = Robolectric.buildActivity(UnregisterInstructionActivity.class).setup().get();
        instruction.findViewById(R.id.btn).performClick();
        // getNextStartedActivity takes the oldest recorded start off the queue, so each step reads
        // exactly the intent its own button click produced.
        Intent toNotice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnregisterNotifyActivity.class.getName(), toNotice.getComponent().getClassName());
        UnregisterNotifyActivity notice = Robolectric.buildActivity(UnregisterNotifyActivity.class, toNotice).setup().get();
        notice.findViewById(R.id.btn).performClick();
        Intent toVerify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnregisterVerifyActivity.class.getName(), toVerify.getComponent().getClassName());

        UnregisterVerifyActivity verify = Robolectric.buildActivity(UnregisterVerifyActivity.class, toVerify).setup().get();
        ((EditText) verify.findViewById(R.id.content)).setText(" secret1 ");
        // The test waits for the verify screen to finish before inspecting the recorded request,
        // the toast and the login state.
        verify.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(verify::isFinishing));
        // The typed text " secret1 " arrives as "secret1", so the password is trimmed before it is
        // sent.
        assertEquals("secret1", server.request("/personal/deleteUser.html").fields.get("password"));
        assertEquals("key-17", server.request("/personal/deleteUser.html").fields.get("key"));
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SGTXTaskManager.getInstance().isLogin());
    }

    @Test
    public void withoutAPasswordNothingIsSent() {
        // Built without an intent, since only the empty-password check is exercised here.
        UnregisterVerifyActivity verify = Robolectric.buildActivity(UnregisterVerifyActivity.class).setup().get();
        verify.findViewById(R.id.btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A null recording means the delete endpoint was never called.
        assertNull(server.request("/personal/deleteUser.html"));
    }
}
