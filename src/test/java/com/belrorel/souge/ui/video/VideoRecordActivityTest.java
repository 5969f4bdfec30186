/*
 * Covers the recorder screen in three camera setups: cameras added through a host helper, none at
 * all, and a single back camera registered with ShadowCamera on a phone-sized screen. Readiness
 * and failure are read from the toasts the activity shows. The last test also checks that each
 * control is within reach and records for six seconds of looper time. It then expects 完成 to start
 * the editor with an .mp4 path in its data extra.
 */
package com.belrorel.souge.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** L-71: the short-video recorder comes up on the device's camera; without one it says so. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoRecordActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-19", "我", "key-19");
        // An empty music list is answered so any music lookup the recorder makes gets a success
        // reply.
        server.answer("/weibo/video/loadMusicList.html", "{\"status\":\"success\",\"value\":[]}");
    }

    @Test
    public void withACameraTheRecorderIsReadyToShoot() {
        // Without this call no camera is registered, which is the second test's case.
        com.belrorel.souge.host.Phone.addCameras();
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("可以开始拍摄咯")));
        assertTrue(activity.findViewById(R.id.record).isEnabled());
    }

    @Test
    public void withoutACameraTheRecorderReportsIt() {
        Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("摄像头配置错误")));
    }

    /** L-71 on a phone's screen: the preview fills it and the record row lies over it; a section is recorded and 完成 opens the editor. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theRecordRowShowsOverThePreviewAndDoneOpensTheEditor() {
        // A single back-facing camera with id 0 is registered; the test expects this to be enough
        // for the record button to become enabled.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.record).isEnabled()));
        // The resource entry name is the assertion message, so a failure names the control that is
        // off screen.
        for (int id : new int[] {R.id.record, R.id.upload, R.id.music, R.id.back, R.id.beauty, R.id.camera}) {
            assertTrue(activity.getResources().getResourceEntryName(id), onScreen(activity.findViewById(id)));
        }

        activity.findViewById(R.id.record).performClick();
        // Idling the main looper for six simulated seconds lets timed recording callbacks run
        // before recording is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.findViewById(R.id.record).performClick();
        // Runs what stopping posted, so the done and delete controls are in place before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        View done = activity.findViewById(R.id.done);
        assertTrue(onScreen(done) && onScreen(activity.findViewById(R.id.delete)));
        done.performClick();
        // peek leaves the intent queued so the next line can take it.
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getStringExtra("data").endsWith(".mp4"));
    }

    /** Whether a finger reaches the view: it has a size and shows within the screen. */
    private static boolean onScreen(View v) {
        // getGlobalVisibleRect is false when no part of the view is visible; the bounds checks
        // then reject a view that runs past the root's bottom or right edge.
        Rect shown = new Rect();
        View screen = v.getRootView();
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(shown)
                && shown.bottom <= screen.getHeight() && shown.right <= screen.getWidth();
    }
}
