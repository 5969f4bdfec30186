/*
 * Robolectric tests for the screen that turns a live id into an opened live room. Each test
 * scripts the fake server's answer to getLiveRoomInfo, launches the entrance with the id under the
 * "data" extra, and then checks the request that went out and what the entrance did with the
 * answer. A success must start the live screen with the fetched room and finish the entrance. An
 * error must show the server's reason in a dialog. An entrance destroyed while its request is
 * still pending must not open the room.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.audience.AudienceLiveActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** L-21: enter a live room (data = liveId): the room's info is fetched and handed to the live screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AudienceLiveEntranceActivityTest {

    /**
     * Fake server, started fresh in setUp; tests script its answers per path and read back the
     * requests it recorded.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The key given here is the one each test expects in the request's "key" field.
        ScreenTestSupport.login("u-viewer", "看客", "key-viewer");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /**
     * Runs the entrance through setup (create, start, resume) with the id as a long extra; the
     * room request completes asynchronously after this returns, so callers poll before asserting.
     */
    private AudienceLiveEntranceActivity enter(long liveId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceLiveEntranceActivity.class);
        intent.putExtra("data", liveId);
        return Robolectric.buildActivity(AudienceLiveEntranceActivity.class, intent).setup().get();
    }

    @Test
    public void theRoomIsFetchedAndOpened() {
        server.answer("/live/user/getLiveRoomInfo.html", "{\"status\":\"success\",\"value\":{\"attentioned\":true,"
                + "\"live\":{\"id\":31,\"title\":\"今晚拍卖\",\"liveStatusEnum\":\"LIVE_NOW\",\"chatroomId\":\"room-31\"},"
                + "\"redEnvelopeTask\":{\"id\":5}}}");
        AudienceLiveEntranceActivity activity = enter(31L);
        // Finishing is the sign that the answer was handled; waitUntil polls so that the
        // background request has time to land.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded request = server.request("/live/user/getLiveRoomInfo.html");
        // The long id travels as the form field string "31".
        assertEquals("31", request.fields.get("liveId"));
        assertEquals("key-viewer", request.fields.get("key"));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AudienceLiveActivity.class.getName(), started.getComponent().getClassName());
        // The room comes back as a Serializable extra, so only fields that survive serialization
        // can be asserted below.
        LiveRoom room = (LiveRoom) started.getSerializableExtra("data");
        assertEquals("room-31", room.live.chatroomId);
        assertTrue(room.attentioned);
        // the red packet's countdown starts from the time the room was asked for
        assertTrue(room.redEnvelopeTask.requestTime > 0);
        assertTrue(room.redEnvelopeTask.requestTime <= room.redEnvelopeTask.responseTime);
    }

    /** A viewer who leaves before the room's info comes back is not taken into the room. */
    @Test
    public void leavingBeforeTheRoomComesOpensNothing() {
        server.answer("/live/user/getLiveRoomInfo.html", "{\"status\":\"success\",\"value\":{"
                + "\"live\":{\"id\":31,\"liveStatusEnum\":\"LIVE_NOW\",\"chatroomId\":\"room-31\"}}}");
        // Each answer is held back two seconds, so the first entrance can be destroyed while its
        // request is still pending; the finally block resets this so later tests are not slowed.
        server.latency(2000);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceLiveEntranceActivity.class).putExtra("data", 31L);
            ActivityController<AudienceLiveEntranceActivity> left = Robolectric.buildActivity(AudienceLiveEntranceActivity.class, intent).setup();
            // A recorded request means the first entrance's call is in flight before the screen is
            // torn down.
            assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/user/getLiveRoomInfo.html") != null));
            left.pause().stop().destroy();
            // the viewer enters the room again and stays: the first answer has come by the time the second opens the room
            AudienceLiveEntranceActivity stayed = enter(31L);
            assertTrue(ScreenTestSupport.waitUntil(stayed::isFinishing));
            int opened = 0;
            // Drains the application-wide queue of started activities, which collects starts from
            // both entrances; exactly 1 live-screen start means only the second entrance opened
            // the room, while 2 would mean the destroyed one did too.
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                opened += AudienceLiveActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
            }
            assertEquals(1, opened);
        } finally {
            server.latency(0);
        }
    }

    @Test
    public void aRefusedRoomShowsWhyAndClosesOnOk() {
        // An error status carries its reason in errorTip, which the dialog must show word for
        // word.
        server.answer("/live/user/getLiveRoomInfo.html", "{\"status\":\"error\",\"errorTip\":\"您已被主播拉黑\"}");
        AudienceLiveEntranceActivity activity = enter(32L);
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Requiring an ok button picks out the refusal dialog rather than whichever other
            // dialog happens to be the latest.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok) != null;
        }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您已被主播拉黑", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
        // A null next intent shows that the refusal started no screen at all.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
