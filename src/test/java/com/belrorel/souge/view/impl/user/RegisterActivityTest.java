/*
 * Covers registration by phone, SMS code and password. Getting a code first queries the telephone
 * check path. An answer of "true" lets the register-message request follow, while "false" stops it
 * with an already-registered toast. Registration sends phone, password and code encrypted, and
 * since the answer's user carries no region it then starts MissAddressActivity. A third test shows
 * a three-character password rejected locally.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-75: registering with phone, SMS code and password; a user without a region is asked for it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RegisterActivityTest {

    private static final String REGISTER = "/register/registerMobileV2.html";
    private SougeServer server;
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Sets the text of the EditText with the given id on the current activity.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersAndAsksForTheMissingRegion() {
        // The check answer is a bare boolean, not a JSON status object.
        server.answer("/register/mobileRegisterCheckTelephoneV2.html", "true");
        type(R.id.phone, "13800000075");
        activity.findViewById(R.id.btn).performClick();
        // The code request follows the check asynchronously, so the test waits for it to be
        // recorded rather than for a toast.
        assertTrue(UserTestSupport.waitUntil(() -> server.request("/register/sendRegisterMessageV2.html") != null));
        assertEquals("13800000075", server.request("/register/mobileRegisterCheckTelephoneV2.html").fields.get("telephone"));

        // The value holds only uid and nickName, with no region field, which is what leads to the
        // missing-region screen.
        server.answer(REGISTER, "{\"status\":\"success\",\"key\":\"k\",\"value\":{\"uid\":\"u75\",\"nickName\":\"13800000075\"}}");
        type(R.id.code, "7788");
        type(R.id.pwd, "abc123");
        ((CheckBox) activity.findViewById(R.id.check_btn)).setChecked(true);
        activity.findViewById(R.id.register).performClick();
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded request = server.request(REGISTER);
        assertTrue(request.encrypted);
        assertEquals("13800000075", request.fields.get("telephone"));
        assertEquals("abc123", request.fields.get("password"));
        assertEquals("7788", request.fields.get("checkNum"));
        // getNextStartedActivity returns the intent the activity started, here the one for the
        // region screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissAddressActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRegisteredPhoneGetsNoCode() {
        server.answer("/register/mobileRegisterCheckTelephoneV2.html", "false");
        type(R.id.phone, "13800000075");
        activity.findViewById(R.id.btn).performClick();
        // The toast says the number is already registered and the user should log in with it
        // directly.
        assertTrue(UserTestSupport.waitForToast("您的手机号已注册，请直接使用手机号登录即可！"));
        assertNull(server.request("/register/sendRegisterMessageV2.html"));
    }

    @Test
    public void aShortPasswordIsRefused() {
        type(R.id.phone, "13800000075");
        type(R.id.code, "7788");
        // abc has three characters, below the six the toast asks for, so the check fails before
        // any request.
        type(R.id.pwd, "abc");
        activity.findViewById(R.id.register).performClick();
        assertEquals("请输入至少六位的密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.request(REGISTER));
    }
}
