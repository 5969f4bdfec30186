/*
 * Tests the host's live screen against a stub server and chat client; setUp logs in, sets a chat
 * token the client accepts for that user, and grants the camera and audio permissions. With a
 * camera registered, setup sends a start request carrying the live id, and the record id from the
 * reply is stored on the activity. Confirming close then sends an end request with that id and
 * finishes the activity. Other tests check that pausing and resuming flip the streamer's ready
 * flag, that no start request goes out without a camera, and that a failed chat connection is
 * shown as a toast.
 */
package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;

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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.RongIMClient;

/** S-22: the host opens the camera, the room goes to the server, and ending the live closes it there. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionLiveActivityTest {

    private static final String START = "/live/gongpeng/appLiveStart.html";
    private static final String END = "/live/gongpeng/appLiveEnd.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-22", "主播", "key-22");
        SGTXTaskManager.getInstance().setRongyunToken("tok-22");
        // The token is paired with the same user id as the login, so the chat connect made during
        // setup succeeds.
        RongIMClient.serverAccepts("tok-22", "u-22");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /**
     * Every test passes true for updateAddress.
     */
    private static Intent intent(boolean updateAddress) {
        // as LoftPublishLiveListActivity opens it (getInstance)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionLiveActivity.class);
        intent.putExtra("liveId", "7");
        intent.putExtra("imgHead", "");
        intent.putExtra("nickName", "老李公棚");
        intent.putExtra("liveTitle", "春季拍卖");
        // The record id starts empty; the start reply fills it in.
        intent.putExtra("gongPengLiveRecordId", "");
        intent.putExtra("updateAddress", updateAddress);
        return intent;
    }

    @Test
    public void theHostBroadcastsAndEndsTheLive() {
        // Registers one camera at index 0; withoutACameraNothingIsSubmitted leaves this out and
        // expects no start request.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        server.answer(START, "{\"status\":\"success\",\"value\":{\"id\":42}}");
        LoftAuctionLiveActivity activity = Robolectric.buildActivity(LoftAuctionLiveActivity.class, intent(true)).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(START) != null));
        assertEquals("7", server.request(START).fields.get("liveId"));
        // pushUrl is expected to carry the same "7" as the live id.
        assertEquals("7", server.request(START).fields.get("pushUrl"));
        // the answer's record id comes back on the main thread
        assertTrue(ScreenTestSupport.waitUntil(() -> "42".equals(ReflectionHelpers.getField(activity, "gongPengLiveRecordId"))));
        assertEquals("老李公棚", ((android.widget.TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // the camera preview sits in the live container
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.container_live)).getChildCount());

        // Close first opens a confirm dialog; the end request is sent only after its ok button is
        // clicked.
        activity.findViewById(R.id.layout_close).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(END) != null));
        // The end request carries the record id received from the start reply.
        assertEquals("42", server.request(END).fields.get("gongPengLiveRecordId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheAppLetsTheCameraGoAndComingBackReopensIt() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        server.answer(START, "{\"status\":\"success\",\"value\":{\"id\":42}}");
        ActivityController<LoftAuctionLiveActivity> controller = Robolectric.buildActivity(LoftAuctionLiveActivity.class, intent(true)).setup();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(START) != null));
        // The streamer is fetched once and its private ready flag is read after each lifecycle
        // step.
        Object streamer = ReflectionHelpers.getField(controller.get(), "mStreamingManager");
        controller.pause();
        assertFalse((Boolean) ReflectionHelpers.getField(streamer, "ready"));
        controller.resume();
        assertTrue((Boolean) ReflectionHelpers.getField(streamer, "ready"));
    }

    @Test
    public void withoutACameraNothingIsSubmitted() {
        server.answer(START, "{\"status\":\"success\",\"value\":{\"id\":42}}");
        // No camera info has been added in this test.
        Robolectric.buildActivity(LoftAuctionLiveActivity.class, intent(true)).setup();
        settle();
        // settle has given the screen two seconds, and still no start request was recorded.
        assertNull(server.request(START));
    }

    @Test
    public void aFailedChatConnectionIsShown() {
        // Sets an expired token and an UNCONNECTED status before the screen is built, so its
        // connect attempt fails.
        SGTXTaskManager.getInstance().setRongyunToken("tok-expired");
        RongIMClient.deliverConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
        Robolectric.buildActivity(LoftAuctionLiveActivity.class, intent(true)).setup();
        assertTrue(ScreenTestSupport.waitUntil(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static void settle() {
        // A fixed two-second pause; waitUntil's result is ignored because the condition only
        // passes time.
        long end = System.currentTimeMillis() + 2000;
        ScreenTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }
}
