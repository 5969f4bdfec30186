/*
 * Drives the short-video recorder under Robolectric with a simulated back camera. setUp registers
 * camera 0 as back-facing before the activity is built, then builds and resumes it and runs the
 * main looper's pending tasks. record taps the record button, advances the paused main looper by
 * the given seconds and taps again, so a section's length is simulated time. The tests check that
 * six seconds shows done while three does not, that done returns the joined video path and a cover
 * file, and that every control stays within a phone-sized screen.
 */
package com.belrorel.souge.view.impl.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;

/** V-29: record a short video for a listing (opened for a result, no extras): the video and its cover go back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class TenSecondVideoRecordActivityTest {

    private TenSecondVideoRecordActivity activity;

    @Before
    public void setUp() throws Exception {
        PostTestSupport.start();
        // The camera info must be registered before setup(), since the activity looks for a camera
        // while it is created.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // setup() runs create, start and resume, so the views exist when the first assertion runs.
        activity = Robolectric.buildActivity(TenSecondVideoRecordActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records one section of the given length with the record button. */
    private void record(long seconds) {
        activity.findViewById(R.id.record).performClick();
        // idleFor moves the looper clock forward and runs whatever was posted for that span, which
        // stands in for real recording time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        activity.findViewById(R.id.record).performClick();
        // Runs the tasks posted by the stopping tap before the caller reads visibility.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsASectionAndReturnsTheVideoWithItsCover() {
        assertTrue(activity.findViewById(R.id.record).isEnabled());
        record(6);
        // After six seconds the section can be saved, so done shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.done).getVisibility());

        activity.findViewById(R.id.done).performClick();
        // the joined file is written before the recorder reports it; its first frame is the camera's picture
        File folder = activity.getExternalFilesDir("shortVideo");
        // Searches the parent of the shortVideo folder for names starting with shortVideo and
        // ending in .mp4; exactly one joined file is expected.
        File[] videos = folder.getParentFile().listFiles((dir, name) -> name.startsWith("shortVideo") && name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        // Registers a 720 by 1280 bitmap as the frame at time 0 for that path, giving the metadata
        // retriever shadow a picture to return when the cover is taken.
        ShadowMediaMetadataRetriever.addFrame(videos[0].getAbsolutePath(), 0, Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));

        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // The data extra is the joined video's absolute path, and frame names a file that exists.
        assertEquals(videos[0].getAbsolutePath(), result.getStringExtra("data"));
        assertNotNull(result.getStringExtra("frame"));
        assertTrue(new File(result.getStringExtra("frame")).isFile());
    }

    @Test
    public void aSectionShorterThanFiveSecondsCannotBeSaved() {
        record(3);
        // After three seconds the section can only be deleted; done stays gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.done).getVisibility());
    }

    /** V-29 on a phone's screen: the camera's controls lie over the preview, and the beauty levels open across it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theControlsShowOverThePreview() {
        // The resource entry name is the assertion message, so a failure names the control that is
        // off screen.
        for (int id : new int[] {R.id.record, R.id.upload, R.id.music, R.id.back, R.id.beauty, R.id.camera}) {
            assertTrue(activity.getResources().getResourceEntryName(id), onScreen(activity.findViewById(id)));
        }
        // Tapping beauty opens the level panel; the idle lets it lay out before the switch and
        // level 10 are checked.
        activity.findViewById(R.id.beauty).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(activity.findViewById(R.id.beauty_switch)) && onScreen(activity.findViewById(R.id.beauty_level10)));
    }

    /** Whether a finger reaches the view: it has a size and shows within the screen. */
    private static boolean onScreen(View v) {
        // A view counts only if it and all its ancestors are shown, it has a nonzero size, some
        // part of it is visible, and its visible rectangle ends within the root view; for example,
        // a visible bottom at 1600 on a root 1560 tall fails.
        Rect shown = new Rect();
        View screen = v.getRootView();
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(shown)
                && shown.bottom <= screen.getHeight() && shown.right <= screen.getWidth();
    }
}
