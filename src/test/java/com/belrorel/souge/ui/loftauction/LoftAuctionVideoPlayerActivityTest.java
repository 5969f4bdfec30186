package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S-14: a pigeon's video full screen: it opens the video and plays as soon as it is ready; back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionVideoPlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        PLVideoTextureView.OPENED.clear();
    }

    @Test
    public void watchTheVideo() {
        // as LoftAuctionDetailActivity's enlarge button opens it
        Bundle bundle = new Bundle();
        bundle.putLong("index", 1500L);
        bundle.putString("data", "http://video.example/pigeon-14.mp4");
        bundle.putString("url", "http://img.example/pigeon-14.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionVideoPlayerActivity.class).putExtras(bundle);
        LoftAuctionVideoPlayerActivity activity = Robolectric.buildActivity(LoftAuctionVideoPlayerActivity.class, intent).setup().get();
        assertEquals("http://video.example/pigeon-14.mp4", PLVideoTextureView.OPENED.get(PLVideoTextureView.OPENED.size() - 1));

        PLVideoTextureView video = activity.findViewById(R.id.videoplay_playvideo);
        PLVideoTextureView.deliverPrepared(20_000L);
        assertTrue(ScreenTestSupport.waitUntil(video::isPlaying));

        activity.findViewById(R.id.layout_topbar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
