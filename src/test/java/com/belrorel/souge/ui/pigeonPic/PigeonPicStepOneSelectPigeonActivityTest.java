/*
 * Opens the photo steps one and two with an order log whose task already has both photos. For each
 * step it checks that the change control is shown with an image, and that it lies inside the
 * photo's vertical bounds. Both steps share the same log and the same checks in one loop.
 */
package com.belrorel.souge.ui.pigeonPic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-27 steps one and two: the pigeon's photo, the eye's photo. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PigeonPicStepOneSelectPigeonActivityTest {

    @Before
    public void setUp() throws Exception {
        // Only the server's start is needed; these screens send nothing the test reads.
        ScreenTestSupport.start();
    }

    /** With a photo chosen, 更换 (another photo) shows with its own mark, two arrows, on both steps. */
    @Test
    public void theChangeControlShowsItsMarkWithAPhoto() {
        // Both image URLs are set so that each step has a photo, which is when the change control
        // is shown.
        BeautyPigeonUserPsLog psLog = new BeautyPigeonUserPsLog();
        psLog.psTask = new BeautyPigeonPsTask();
        psLog.psTask.pigeonImg = "http://media.example/beautyPigeon/p1.jpg";
        psLog.psTask.eyesImg = "http://media.example/beautyPigeon/e1.jpg";
        // The two step activities are checked in one loop with the same order log.
        for (Class<? extends android.app.Activity> step : java.util.Arrays.asList(
                PigeonPicStepOneSelectPigeonActivity.class, PigeonPicStepTwoSelectPigeonEyeActivity.class)) {
            // The same order log is passed to both steps as the "data" extra.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), step).putExtra("data", psLog);
            android.app.Activity activity = Robolectric.buildActivity(step, intent).setup().get();
            ImageView change = activity.findViewById(R.id.img_change);
            // The class's simple name is used as the failure message to tell the two steps apart.
            assertTrue(step.getSimpleName(), change.isShown());
            assertNotNull(step.getSimpleName(), change.getDrawable());
            // 更换 stands over the photo's corner (it was a square under the photo)
            int[] mark = new int[2], photo = new int[2];
            change.getLocationOnScreen(mark);
            activity.findViewById(R.id.img).getLocationOnScreen(photo);
            // The control's top must lie below the photo's top and its bottom no lower than the
            // photo's bottom, so it sits over the photo, not beneath it.
            assertTrue(step.getSimpleName(), mark[1] > photo[1] && mark[1] + change.getHeight() <= photo[1] + activity.findViewById(R.id.img).getHeight());
        }
    }
}
