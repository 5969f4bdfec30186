/*
 * Tests the phone-and-password login screen against the test server, with each test starting
 * signed out through UserTestSupport.start. fill types the phone and password and sets the
 * agreement box; a tap on the login button then sends the login path. By reply status, the screen
 * keeps the session and finishes, or opens the head picture screen when the nickname equals the
 * phone. It may also open the security check for noSafe, or show the server's message and stay
 * open. A blank password or an unchecked agreement sends nothing.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-73: logging in with phone and password; the session (user, key) is kept, the password is not. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoginActivityTest {

    /**
     * The login path, used for every answer and every recorded request in these tests.
     */
    private static final String LOGIN = "/loginV2.html";
    private SougeServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        // A fresh login screen for each test, built after the server has started.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets all three inputs at once; agreed is the check_btn state.
     */
    private void fill(String phone, String pwd, boolean agreed) {
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd)).setText(pwd);
        ((CheckBox) activity.findViewById(R.id.check_btn)).setChecked(agreed);
    }

    @Test
    public void logsInThroughTheEncryptedClientAndKeepsTheSession() {
        server.answer(LOGIN, "{\"status\":\"success\",\"key\":\"k-73\",\"rongyunToken\":\"rt\","
                + "\"value\":{\"uid\":\"u/73\",\"nickName\":\"飞翔鸽舍\",\"headImg\":\"http://img.example/h.png\"}}");
        // The phone is typed with spaces around it; the request, the session and the stored
        // account all show it trimmed.
        fill(" 13800000073 ", "secret1", true);
        activity.findViewById(R.id.btn_user_login).performClick();
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded request = server.request(LOGIN);
        // The recorded request is marked as sent through the encrypted client.
        assertTrue(request.encrypted);
        assertEquals("13800000073", request.fields.get("telephone"));
        assertEquals("secret1", request.fields.get("password"));

        // The session holds the uid from value, the trimmed phone as account, and the reply's key.
        assertTrue(TaskManager.getInstance().isLogin());
        assertEquals("u/73", TaskManager.getInstance().getUser().uid);
        assertEquals("13800000073", TaskManager.getInstance().getUser().account);
        assertEquals("k-73", TaskManager.getInstance().getUserKey());
        // The sougetianxia store keeps the trimmed account, and its password entry reads back
        // empty.
        SPUtils sp = new SPUtils("sougetianxia");
        assertEquals("13800000073", sp.getString("account"));
        assertEquals("", sp.getString("password"));
    }

    @Test
    public void aFirstLoginGoesToTheHeadPictureAndNicknameScreen() {
        // the server names a new user after the phone number
        server.answer(LOGIN, "{\"status\":\"success\",\"key\":\"k\",\"value\":{\"uid\":\"u1\",\"nickName\":\"13800000073\"}}");
        fill("13800000073", "secret1", true);
        activity.findViewById(R.id.btn_user_login).performClick();
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));
        // A nickName equal to the phone marks a first login: the screen finishes and starts
        // UploadHeadImageNicknameActivity, and the session is not yet marked logged in.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadHeadImageNicknameActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(TaskManager.getInstance().isLogin());
    }

    @Test
    public void aNewDeviceIsSentToTheSecurityCheckWithThePhone() {
        // With status noSafe, value carries the message shown as a toast.
        server.answer(LOGIN, "{\"status\":\"noSafe\",\"value\":\"新设备登录，请验证\"}");
        fill("13800000073", "secret1", true);
        activity.findViewById(R.id.btn_user_login).performClick();
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginSecurityVerificationActivity.class.getName(), next.getComponent().getClassName());
        // The phone goes to the check screen in the data extra.
        assertEquals("13800000073", next.getStringExtra("data"));
        assertEquals("新设备登录，请验证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // An error status shows value as the toast and keeps the screen open without a session.
        server.answer(LOGIN, "{\"status\":\"error\",\"value\":\"密码错误\"}");
        fill("13800000073", "wrong", true);
        activity.findViewById(R.id.btn_user_login).performClick();
        assertTrue(UserTestSupport.waitForToast("密码错误"));
        assertFalse(activity.isFinishing());
        assertFalse(TaskManager.getInstance().isLogin());
    }

    @Test
    public void thePasswordShowsAsDots() {
        fill("13800000073", "secret1", true);
        EditText pwd = activity.findViewById(R.id.pwd);
        // With no transformation method the raw text would be shown; otherwise the transformed
        // text is what the user sees.
        CharSequence shown = pwd.getTransformationMethod() == null ? pwd.getText()
                : pwd.getTransformationMethod().getTransformation(pwd.getText(), pwd);
        // secret1 has seven characters, so seven dots.
        assertEquals("•••••••", shown.toString());
    }

    @Test
    public void nothingIsSentWithoutAPasswordOrWithoutTheAgreement() {
        // A password of only spaces is refused with 请输入密码.
        fill("13800000073", "  ", true);
        activity.findViewById(R.id.btn_user_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // With the agreement unchecked this tap sends nothing either, so no login request is
        // recorded from either tap.
        fill("13800000073", "secret1", false);
        activity.findViewById(R.id.btn_user_login).performClick();
        assertNull(server.request(LOGIN));
    }
}
