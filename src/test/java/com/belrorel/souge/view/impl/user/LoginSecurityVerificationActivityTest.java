/*
 * Drives the new-device security check screen through its SMS flow under Robolectric. setUp starts
 * signed out and launches the activity with a phone number under the "data" extra. The first test
 * taps send and checks the recorded encrypted SMS request. It then queues a login answer, types a
 * code, taps login and reads the signed-in user and key back from TaskManager. The second test
 * shows an empty code stopped by a toast before any request.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-73 (new device): the log-in screens open the security check with the phone under "data". */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoginSecurityVerificationActivityTest {

    private SougeServer server;
    private LoginSecurityVerificationActivity activity;

    @Before
    public void setUp() throws Exception {
        // UserTestSupport.start logs out first, so the TaskManager assertions later see only what
        // this login stored.
        server = UserTestSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSecurityVerificationActivity.class);
        // The screen takes its phone number from this extra rather than from an input field.
        intent.putExtra("data", "13800000073");
        activity = Robolectric.buildActivity(LoginSecurityVerificationActivity.class, intent).setup().get();
    }

    @Test
    public void sendsACodeAndLogsInWithIt() {
        // The tip shows the number masked: 13800000073 keeps its first three and last four digits,
        // giving 138****0073.
        assertTrue(((TextView) activity.findViewById(R.id.tips)).getText().toString().contains("138****0073"));
        activity.findViewById(R.id.btn).performClick();
        assertTrue(UserTestSupport.waitForToast("已成功发送"));
        SougeServer.Recorded sms = server.request("/register/sendMessageForSaveAddressEncryptV2.html");
        assertEquals("13800000073", sms.fields.get("telephone"));
        assertTrue(sms.encrypted);

        // The answer must be queued before the login tap, since the request is made on that tap;
        // its key and value.uid are what the last two assertions read back.
        server.answer("/register/checkNumLoginAndRegisterV2.html",
                "{\"status\":\"success\",\"key\":\"k-sv\",\"value\":{\"uid\":\"u9\",\"nickName\":\"老鸽\"}}");
        ((EditText) activity.findViewById(R.id.code)).setText("5566");
        activity.findViewById(R.id.login).performClick();
        // The activity finishing marks the end of the asynchronous login, so the recorded request
        // and the stored user are checked only after it.
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));
        assertEquals("5566", server.request("/register/checkNumLoginAndRegisterV2.html").fields.get("checkNum"));
        assertEquals("u9", TaskManager.getInstance().getUser().uid);
        assertEquals("k-sv", TaskManager.getInstance().getUserKey());
    }

    @Test
    public void anEmptyCodeIsNotSent() {
        // No code is typed and no answer is queued, so the toast comes straight from the click.
        activity.findViewById(R.id.login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/register/checkNumLoginAndRegisterV2.html"));
    }
}
