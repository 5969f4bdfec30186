/*
 * Covers resetting a forgotten password and changing it from settings. The reset flow checks phone
 * and code at checkInfoV2, then sends the key from that answer with the new password to
 * updatePasswordV2. It finishes with RESULT_OK, with the account and password in the result
 * intent. A failed check shows the server's value as a toast and sends no update, and a short
 * password stops before any request. A separate test builds ModifyPasswordActivity signed in and
 * finds each field's caption through its parent row.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

/** V-77: resetting a forgotten password (opened from LoginActivity for a result). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UpdatePasswordActivityTest {

    private SougeServer server;
    private UpdatePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void checksTheCodeThenSetsTheNewPasswordAndHandsItBack() {
        // The key in this answer is the one the update request must carry; status success lets the
        // flow go on.
        server.answer("/findPassword/checkInfoV2.html", "{\"status\":\"success\",\"key\":\"reset-key\"}");
        // The spaces are typed on purpose: the recorded telephone is 13800000001, so the screen
        // trims the input.
        type(R.id.phone, " 13800000001 ");
        type(R.id.code, "4321");
        type(R.id.pwd, "newpass1");
        activity.findViewById(R.id.login).performClick();
        // Both requests run before the screen finishes, so waiting for isFinishing covers the
        // check and the update.
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded check = server.request("/findPassword/checkInfoV2.html");
        assertEquals("13800000001", check.fields.get("telephone"));
        assertEquals("4321", check.fields.get("checkNum"));
        assertTrue(check.encrypted);
        SougeServer.Recorded update = server.request("/findPassword/updatePasswordV2.html");
        assertEquals("reset-key", update.fields.get("key"));
        assertEquals("newpass1", update.fields.get("newPassword"));
        assertTrue(update.encrypted);

        // The result goes back to the screen that opened this one, carrying the trimmed account
        // and the new password.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("13800000001", result.getStringExtra("account"));
        assertEquals("newpass1", result.getStringExtra("password"));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndChangesNothing() {
        // With status error, the value string becomes the toast text.
        server.answer("/findPassword/checkInfoV2.html", "{\"status\":\"error\",\"value\":\"验证码错误\"}");
        type(R.id.phone, "13800000001");
        type(R.id.code, "0000");
        type(R.id.pwd, "newpass1");
        activity.findViewById(R.id.login).performClick();
        assertTrue(UserTestSupport.waitForToast("验证码错误"));
        // No update request is recorded when the check fails.
        assertNull(server.request("/findPassword/updatePasswordV2.html"));
    }

    @Test
    public void aPasswordShorterThanSixIsRefusedBeforeAnyRequest() {
        type(R.id.phone, "13800000001");
        type(R.id.code, "4321");
        // " 12345 " is seven characters with spaces but five without, and it is still refused, so
        // the surrounding spaces are not counted.
        type(R.id.pwd, " 12345 ");
        activity.findViewById(R.id.login).performClick();
        assertEquals("请输入至少六位的密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/findPassword/checkInfoV2.html"));
    }

    /** V-77 (change it, from the settings): each field stands beside its caption; 确定修改 sends the two passwords. */
    @Test
    public void theSignedInUserChangesThePasswordByTheCaptionedFields() throws Exception {
        // Replaces the server set up signed out in setUp; startSignedIn sets user u1 and KEY,
        // which the update request must carry.
        server = UserTestSupport.startSignedIn();
        server.answer("/personal/updatePassword.html", "{\"status\":\"success\"}");
        // This test builds its own activity and leaves the reset screen from setUp untouched.
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // caption reads the first child of each field's parent, so these checks hold only while
        // each caption sits first in its field's row.
        assertEquals("原密码", caption(modify, R.id.old_pwd));
        assertEquals("新密码", caption(modify, R.id.pwd));
        assertEquals("确认新密码", caption(modify, R.id.re_pwd));
        ((EditText) modify.findViewById(R.id.old_pwd)).setText("oldpass1");
        ((EditText) modify.findViewById(R.id.pwd)).setText("newpass2");
        ((EditText) modify.findViewById(R.id.re_pwd)).setText("newpass2");
        // Only oldPassword and newPassword are asserted on the request; re_pwd is typed to match
        // pwd.
        modify.findViewById(R.id.btn).performClick();
        assertTrue(UserTestSupport.waitUntil(modify::isFinishing));
        SougeServer.Recorded update = server.request("/personal/updatePassword.html");
        assertEquals(UserTestSupport.KEY, update.fields.get("key"));
        assertEquals("oldpass1", update.fields.get("oldPassword"));
        assertEquals("newpass2", update.fields.get("newPassword"));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** The caption beside a field: the first view of its row. */
    private static String caption(Activity screen, int field) {
        // The cast fails if the field's parent is not a ViewGroup, and the next line fails if the
        // row's first child is not a TextView.
        android.view.ViewGroup row = (android.view.ViewGroup) screen.findViewById(field).getParent();
        return ((android.widget.TextView) row.getChildAt(0)).getText().toString();
    }

    @Test
    public void theCodeIsSentToTheTypedPhone() {
        type(R.id.phone, "13800000001");
        activity.findViewById(R.id.btn).performClick();
        assertTrue(UserTestSupport.waitForToast("已成功发送"));
        assertEquals("13800000001", server.request("/findPassword/sendMessageV2.html").fields.get("telephone"));
        // Checked after the toast: once the code has been sent, the send button stays disabled.
        assertTrue(!activity.findViewById(R.id.btn).isEnabled());
    }
}
