/*
 * Covers login or sign-up by SMS code, with each test starting signed out on a fresh activity. The
 * first test types a phone and asks for a code. It checks that the SMS request is encrypted and
 * carries a checkCode computed by SGTXMD5 from the phone and that request's own timestamp. It then
 * queues a login answer, types a code, ticks the agreement box and logs in. The second test leaves
 * the box unticked and expects a dialog instead of a login request.
 */
package com.belrorel.souge.view.impl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.utils.SGTXMD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-74: logging in (or signing up) with an SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MessageCheckLoginActivityTest {

    /**
     * Paths of the code request and the login request, used both to queue answers and to read
     * recorded requests.
     */
    private static final String SMS = "/register/sendMessageForSaveAddressEncryptV2.html";
    private static final String LOGIN = "/register/checkNumLoginAndRegisterV2.html";
    private SougeServer server;
    private MessageCheckLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        activity = Robolectric.buildActivity(MessageCheckLoginActivity.class).setup().get();
    }

    @Test
    public void sendsASignedCodeRequestThenLogsInWithTheCode() {
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000074");
        activity.findViewById(R.id.btn).performClick();
        assertTrue(UserTestSupport.waitForToast("已成功发送"));
        SougeServer.Recorded sms = server.request(SMS);
        assertTrue(sms.encrypted);
        assertEquals("13800000074", sms.fields.get("telephone"));
        // the code request is signed with the phone and the timestamp it carries
        assertEquals(SGTXMD5.encrypt("13800000074", sms.fields.get("timestamp")), sms.fields.get("checkCode"));

        // Queued before the tap so the login call receives it; key k-74 and uid u74 are what
        // TaskManager must hold afterwards.
        server.answer(LOGIN, "{\"status\":\"success\",\"key\":\"k-74\",\"value\":{\"uid\":\"u74\",\"nickName\":\"蓝天\"}}");
        ((EditText) activity.findViewById(R.id.code)).setText("1234");
        ((CheckBox) activity.findViewById(R.id.check_btn)).setChecked(true);
        // The agreement box was ticked just above; without it the flow stops at the dialog the
        // second test checks.
        activity.findViewById(R.id.btn_user_login).performClick();
        assertTrue(UserTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded login = server.request(LOGIN);
        assertEquals("1234", login.fields.get("checkNum"));
        assertEquals("u74", TaskManager.getInstance().getUser().uid);
        assertEquals("k-74", TaskManager.getInstance().getUserKey());
        // Read after isFinishing, so this is the latest toast once login has completed.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheAgreementTheProtectDialogComesFirst() {
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000074");
        ((EditText) activity.findViewById(R.id.code)).setText("1234");
        // The agreement box stays unticked here, so the click opens a dialog and the login path is
        // never hit.
        activity.findViewById(R.id.btn_user_login).performClick();
        assertNotNull(ScreenTestSupport.latestDialog());
        // server.request yields null when nothing reached that path.
        assertNull(server.request(LOGIN));
    }
}
