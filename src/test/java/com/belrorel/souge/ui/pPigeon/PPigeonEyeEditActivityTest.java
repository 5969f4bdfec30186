/*
 * Robolectric tests for the eye-sticker adjustment screen, launched the way its editor opens it
 * for a result. Setup writes a 40×40 solid-colour PNG to app storage and passes its path with
 * brightness 150, contrast 128 and saturation 100. It then waits out the delayed load. Each test
 * clicks one control and reads the result code and intent the activity leaves behind.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** P-19: adjusting the eye sticker; reset brings a value back to neutral and the result goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PPigeonEyeEditActivityTest {

    private PPigeonEyeEditActivity activity;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // The image has to exist on disk before launch, because the intent carries only its
        // absolute path.
        File eye = new File(RuntimeEnvironment.getApplication().getFilesDir(), "eye.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 80, 40));
        try (FileOutputStream out = new FileOutputStream(eye)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As PPigeonEditActivity opens it for result, with the eye's current adjustments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPigeonEyeEditActivity.class);
        intent.putExtra("data", eye.getAbsolutePath());
        intent.putExtra("brightNum", 150);
        intent.putExtra("contrastNum", 128);
        intent.putExtra("saturationNum", 100);
        activity = Robolectric.buildActivity(PPigeonEyeEditActivity.class, intent).setup().get();
        // The eye is put on the sticker view 500 ms after start, through PhotoEnhance.
        long until = System.currentTimeMillis() + 800;
        // The condition checks only the wall clock. It turns true 800 ms after setup, which is 300
        // ms past the delayed load, so the sticker view holds the eye before any click.
        ScreenTestSupport.waitUntil(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void theBrightnessOffsetIsShownAndResetGoesBackToNeutral() {
        TextView num = activity.findViewById(R.id.num);
        // The label shows brightness relative to 128: 150 − 128 gives "22", and reset brings it to
        // "0".
        assertEquals("22", num.getText().toString());
        activity.findViewById(R.id.reset).performClick();
        assertEquals("0", num.getText().toString());
        activity.findViewById(R.id.btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Reset returns brightness to 128, while contrast and saturation come back as sent, so
        // reset changed brightness alone.
        assertEquals(128, result.getIntExtra("brightNum", -1));
        assertEquals(128, result.getIntExtra("contrastNum", -1));
        assertEquals(100, result.getIntExtra("saturationNum", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesWithoutAResult() {
        activity.findViewById(R.id.back).performClick();
        // Back leaves the code at RESULT_CANCELED, the default when no OK result is set, and still
        // finishes the screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
