package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belrorel.souge.R;
import com.belrorel.souge.host.Phone;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * S-14: a pigeon's video full screen: it opens the video and plays as soon as it is ready; 返回 closes it, and the
 * player's controls carry their marks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionVideoPlayerActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        PLVideoTextureView.OPENED.clear();
    }

    @Test
    public void watchTheVideo() {
        Phone.addMediaPlayer();
        // as LoftAuctionDetailActivity's enlarge button opens it
        Bundle bundle = new Bundle();
        bundle.putLong("index", 1500L);
        bundle.putString("data", server.url() + "video/pigeon-14.mp4");
        bundle.putString("url", "http://img.example/pigeon-14.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionVideoPlayerActivity.class).putExtras(bundle);
        LoftAuctionVideoPlayerActivity activity = Robolectric.buildActivity(LoftAuctionVideoPlayerActivity.class, intent).setup().get();
        assertEquals(server.url() + "video/pigeon-14.mp4", PLVideoTextureView.OPENED.get(PLVideoTextureView.OPENED.size() - 1));

        PLVideoTextureView video = activity.findViewById(R.id.videoplay_playvideo);
        assertTrue(ScreenTestSupport.waitUntil(video::isPlaying));
        // the marks: 返回 in the title bar (it was an empty strip), 暂停/播放 and 全屏 marks on the controls
        ArrayList<View> back = new ArrayList<>();
        activity.findViewById(R.id.layout_topbar_back).findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!back.isEmpty() && back.get(0).isShown());
        assertTrue(((ImageView) activity.findViewById(R.id.videoplay_play)).getDrawable() instanceof VectorDrawable);
        assertTrue(((ImageView) activity.findViewById(R.id.enlarge)).getDrawable() instanceof VectorDrawable);

        activity.findViewById(R.id.layout_topbar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
