package com.belrorel.souge.view.impl.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belrorel.souge.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** V-28: playing a single video (opened with the video URL under "data" and the cover under "string"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoPlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        PostTestSupport.start();
        PLVideoTextureView.OPENED.clear();
    }

    @Test
    public void handsTheVideoToThePlayerAndBackCloses() {
        Bundle bundle = new Bundle();
        bundle.putString("data", "http://video.example/v1.mp4");
        bundle.putString("string", "http://img.example/v1.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtras(bundle);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals("http://video.example/v1.mp4", PLVideoTextureView.OPENED.get(PLVideoTextureView.OPENED.size() - 1));
        // the video takes the screen under the title bar (it was a strip as high as its play button)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int screen = activity.getWindow().getDecorView().getHeight();
        assertTrue(activity.findViewById(R.id.videoplay_fy).getHeight() > screen / 2);

        activity.findViewById(R.id.layout_topbar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
