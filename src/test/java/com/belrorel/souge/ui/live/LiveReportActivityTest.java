/*
 * Tests the live report screen, opened with the reported uid in the data extra and the live id in
 * the long extra. A typed complaint is sent trimmed, together with both ids. A blank complaint is
 * stopped by a toast before any request reaches the server.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** L-33: report a live user (data = uid, long = liveId), text only or with photos. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveReportActivityTest {

    private static final String PATH = "/personal/submitLiveComplain.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
        LiveTestSupport.login("u-me", "我", "key-me");
    }

    private LiveReportActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveReportActivity.class);
        intent.putExtra("data", "u-bad");
        // The live id is passed as a long, and the request carries it as the text field liveId
        // "15".
        intent.putExtra("long", 15L);
        return Robolectric.buildActivity(LiveReportActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheTypedComplaintAboutTheUserOfThisLive() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":\"举报成功\"}");
        LiveReportActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText("  发布虚假拍品  ");
        activity.findViewById(R.id.btn).performClick();

        // The request is not yet recorded when the click returns, so this waits for it.
        assertTrue(LiveTestSupport.waitUntil(() -> server.request(PATH) != null));
        SougeServer.Recorded request = server.request(PATH);
        assertEquals("u-bad", request.fields.get("uid"));
        assertEquals("15", request.fields.get("liveId"));
        // The spaces around the typed text are gone in the sent content, and complainType is sent
        // as 4 for this text-only report.
        assertEquals("发布虚假拍品", request.fields.get("content"));
        assertEquals("4", request.fields.get("complainType"));
    }

    @Test
    public void anEmptyComplaintIsRefusedBeforeAnyRequest() {
        LiveReportActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText("   ");
        activity.findViewById(R.id.btn).performClick();
        // Its result is not asserted: if no toast came, the text check below fails instead.
        LiveTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("请输入投诉、举报内容", ShadowToast.getTextOfLatestToast());
        // No request to the complaint path was recorded, so the blank text was refused before
        // sending.
        assertNull(server.request(PATH));
    }
}
