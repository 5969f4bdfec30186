/*
 * Tests the entrance screen that takes a live id ("data", a long) and a flag ("boolean") and asks
 * PATH for the host's room. With the flag false, a dialog whose ok reads 继续直播 comes first; tapping
 * it opens HostLiveActivity with the fetched LiveRoom and finishes the entrance. On an error
 * reply, the screen shows the reply's errorTip in a dialog and finishes without starting anything.
 * setUp starts the server, logs the host in and grants camera, audio and media-read permissions.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.host.HostLiveActivity;
import com.belrorel.souge.ui.live.host.HostLiveEntranceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * L-51: back to a live still running (data = liveId, boolean = false: "welcome back" first) or straight
 * into a scheduled one (boolean = true): the host's room is fetched and the broadcast screen opens with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SougeApplication.class)
public class HostLiveEntranceActivityTest {

    /**
     * The one path both tests script and then read back.
     */
    private static final String PATH = "/live/host/getHostLiveRoomInfo.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-host", "鸽友老王", "key-host");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    private HostLiveEntranceActivity open(boolean straightIn) {
        // The id goes in as a long; the request must carry it as the text "77".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostLiveEntranceActivity.class)
                .putExtra("data", 77L).putExtra("boolean", straightIn);
        return Robolectric.buildActivity(HostLiveEntranceActivity.class, intent).setup().get();
    }

    @Test
    public void resumesTheRunningLive() {
        // The reply holds only the live's id and chatroomId; the chatroomId must reach the
        // LiveRoom handed on.
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"live\":{\"id\":77,\"chatroomId\":\"room-77\"}}}");
        HostLiveEntranceActivity activity = open(false);
        // With straightIn false, the latest dialog is the welcome-back one.
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.ok);
        assertEquals("继续直播", ok.getText().toString());
        ok.performClick();

        Intent[] next = new Intent[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(HostLiveActivity.class.getName(), next[0].getComponent().getClassName());
        // The fetched room travels as a serializable extra under "data".
        assertEquals("room-77", ((LiveRoom) next[0].getSerializableExtra("data")).live.chatroomId);
        assertEquals("77", server.request(PATH).fields.get("liveId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedRoomIsExplainedAndTheScreenCloses() {
        server.answer(PATH, "{\"status\":\"error\",\"errorTip\":\"直播已结束\"}");
        // With straightIn true no welcome dialog shows, so the first dialog to carry content must
        // be the error.
        HostLiveEntranceActivity activity = open(true);
        // The null checks let the wait keep polling while no dialog, or one without a content
        // view, is the latest.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null
                && "直播已结束".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText())));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
        // Closing after a refusal must start no other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
