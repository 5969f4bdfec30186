package com.belrorel.souge.view.impl.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.host.Phone;
import com.belrorel.souge.server.SougeServer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** V-28: playing a single video (opened with the video URL under "data" and the cover under "string"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoPlayerActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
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
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int screen = activity.getWindow().getDecorView().getHeight();
        assertTrue(activity.findViewById(R.id.videoplay_fy).getHeight() > screen / 2);

        activity.findViewById(R.id.layout_topbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A video that its server answers plays by the app's clock, pauses and plays on the control, and runs to its end. */
    @Test
    public void playsByTheClockPausesAndReachesTheEnd() throws InterruptedException {
        Phone.addMediaPlayer(); // the phone's player gives the video its length: half a minute
        Bundle bundle = new Bundle();
        bundle.putString("data", server.url() + "video/v2.mp4");
        bundle.putString("string", "http://img.example/v2.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtras(bundle);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        PLVideoTextureView video = activity.findViewById(R.id.videoplay_playvideo);
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        // the server's answer comes in the computer's time: the app's clock waits for it
        for (long end = System.currentTimeMillis() + 10_000; !video.isPlaying() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            main.idle();
        }
        assertTrue(video.isPlaying());
        main.idleFor(Duration.ofMillis(5500)); // the screen reads the time each half second
        TextView time = activity.findViewById(R.id.current);
        assertEquals("00:05", time.getText().toString());
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.duration)).getText().toString());

        View play = activity.findViewById(R.id.videoplay_play);
        play.performClick();
        assertFalse(video.isPlaying());
        main.idleFor(Duration.ofSeconds(3));
        assertEquals("00:05", time.getText().toString());
        play.performClick();
        assertTrue(video.isPlaying());
        main.idleFor(Duration.ofSeconds(30));
        assertFalse(video.isPlaying());
        assertEquals("00:30", time.getText().toString());
    }

    /** A video that its server answers only after the screen's first half-second read of its time plays uncovered, and its time runs. */
    @Test
    public void aVideoReadyAfterTheFirstReadPlaysUncovered() throws InterruptedException {
        Phone.addMediaPlayer();
        server.latency(1000);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("data", server.url() + "video/v3.mp4");
            bundle.putString("string", "http://img.example/v3.jpg");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtras(bundle);
            VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
            PLVideoTextureView video = activity.findViewById(R.id.videoplay_playvideo);
            ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
            main.idleFor(Duration.ofMillis(600)); // the first read of the time, before the server answers
            for (long end = System.currentTimeMillis() + 10_000; !video.isPlaying() && System.currentTimeMillis() < end; Thread.sleep(10)) {
                main.idle();
            }
            assertTrue(video.isPlaying());
            main.idleFor(Duration.ofMillis(2500));
            assertEquals(View.GONE, activity.findViewById(R.id.CoverView).getVisibility());
            assertEquals("00:02", ((TextView) activity.findViewById(R.id.current)).getText().toString());
        } finally {
            server.latency(0);
        }
    }
}
