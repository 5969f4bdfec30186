/*
 * Opens the report screen with a complaint type and a target id in its intent, and checks what its
 * submit button does with the content field. Text is trimmed and posted with the type and the id;
 * the screen then finishes and shows the server's message as a toast. Empty text gets a toast and
 * no request.
 */
package com.belrorel.souge.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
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

/** L-85: reporting a post or pigeon (complaint type and id from the opener): the text goes to the server; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonReportActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-16", "我", "key-16");
    }

    private static PigeonReportActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PigeonReportActivity.class);
        // The int extra becomes complainType and the long extra becomes goodId in the request, so
        // 2 and 8812 are read back as strings.
        intent.putExtra("int", 2);
        intent.putExtra("long", 8812L);
        return Robolectric.buildActivity(PigeonReportActivity.class, intent).setup().get();
    }

    @Test
    public void theReportWithoutPhotosGoesStraightToTheServer() {
        server.answer("/personal/submitGoodComplain.html", "{\"status\":\"success\",\"value\":\"举报成功\"}");
        PigeonReportActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText("  虚假信息  ");
        activity.findViewById(R.id.btn).performClick();
        // Finishing marks the end of a successful submit, after which the recorded request and the
        // toast can be read.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded report = server.request("/personal/submitGoodComplain.html");
        // The content was typed with surrounding spaces, and they are expected to be dropped
        // before sending.
        assertEquals("虚假信息", report.fields.get("content"));
        assertEquals("2", report.fields.get("complainType"));
        assertEquals("8812", report.fields.get("goodId"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyReportIsRefused() {
        PigeonReportActivity activity = open();
        activity.findViewById(R.id.btn).performClick();
        // Checked at once with no wait, so the refusal happens on the click itself.
        assertEquals("请输入投诉、举报内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/submitGoodComplain.html"));
    }
}
