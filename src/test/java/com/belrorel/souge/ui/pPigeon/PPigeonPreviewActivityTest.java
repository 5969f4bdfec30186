/*
 * Robolectric tests that open the preview screen with a design image path under the app's files
 * directory, then click its buttons and check the results. Setup starts the shared test support
 * before the activity is built, and each test works only on that one activity.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** P-21: the saved design is previewed; sharing to WeChat goes up to the WeChat app (absent here). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PPigeonPreviewActivityTest {

    private PPigeonPreviewActivity activity;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // Only the path goes in the "data" extra; the tests check buttons and notices, not the
        // image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPigeonPreviewActivity.class);
        intent.putExtra("data", RuntimeEnvironment.getApplication().getFilesDir() + "/design.jpg");
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the tests click them.
        activity = Robolectric.buildActivity(PPigeonPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void withoutTheWeChatAppSharingIsRefusedWithANotice() {
        // The test reads the text of the latest toast, so the notice must match exactly, character
        // for character.
        activity.findViewById(R.id.weichat_friends).performClick();
        assertEquals("手机上微信版本不支持分享功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSavedTipClosesAndHomeLeaves() {
        // the tip's 关闭 and 首页 show their words (they were bare coloured squares)
        assertEquals("关闭 首页", ScreenTestSupport.wordOn(activity.findViewById(R.id.success_tips_close)) + " "
                + ScreenTestSupport.wordOn(activity.findViewById(R.id.home)));
        // Closing must hide the whole tip container, so the visibility is read from success_tips
        // rather than from the close button.
        activity.findViewById(R.id.success_tips_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.success_tips).getVisibility());
        activity.findViewById(R.id.home).performClick();
        // isFinishing becomes true once finish() has been called, which is how leaving for home is
        // seen here.
        assertTrue(activity.isFinishing());
    }
}
