/*
 * Drives the camera screen on Robolectric's shadow camera. setUp registers a back camera as id 0
 * and a front camera as id 1, and open() starts the screen with a photo type under "data". The
 * tests check the views hidden for type 12 and which camera id was opened last. They also check
 * that switching puts a new preview into the container, and that confirming returns a .png path
 * with RESULT_OK.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

/** P-18: shooting a pigeon photo, up to Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PPigeonCameraActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // The ids passed to addCameraInfo are the ones getLastOpenedCameraId reports once the
        // screen opens a camera.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    private PPigeonCameraActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPigeonCameraActivity.class);
        intent.putExtra("data", type);
        return Robolectric.buildActivity(PPigeonCameraActivity.class, intent).setup().get();
    }

    @Test
    public void theEyePhotoTypeHidesTheCoverAndTheBackCameraOpens() {
        PPigeonCameraActivity activity = open(12);
        assertEquals(View.GONE, activity.findViewById(R.id.cover).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tips).getVisibility());
        // Id 0 is the back camera registered in setUp.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void switchingOpensTheFrontCameraInANewPreview() {
        PPigeonCameraActivity activity = open(13);
        View first = activity.findViewById(R.id.camera_surface);
        activity.findViewById(R.id.switch_btn).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        android.widget.FrameLayout container = activity.findViewById(R.id.preview_container);
        // A single child after the switch means the old preview was removed, and a different
        // instance means a new one was built.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) != first);
    }

    @Test
    public void confirmingReturnsThePhotoPath() {
        PPigeonCameraActivity activity = open(13);
        activity.findViewById(R.id.camera_result_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path comes back under "data" in the result intent; only its .png ending is checked,
        // not whether the file exists.
        String path = shadowOf(activity).getResultIntent().getStringExtra("data");
        assertNotNull(path);
        assertTrue(path.endsWith(".png"));
        assertTrue(activity.isFinishing());
    }
}
