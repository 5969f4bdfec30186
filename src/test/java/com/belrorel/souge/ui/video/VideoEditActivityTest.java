package com.belrorel.souge.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.video.SougeSong;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * L-72: editing a recorded video: the filter panel lists "无" and the SDK's filters, and the music panel lists "none"
 * and the songs the server offers, each kept under its file name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoEditActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-23", "我", "key-23");
        server.answer("/weibo/video/loadMusicList.html", "{\"status\":\"success\",\"value\":["
                + "{\"title\":\"晨曲\",\"url\":\"http://music.example/a/morning.mp3\",\"time\":30},"
                + "{\"title\":\"归巢\",\"url\":\"" + server.url() + "b/home.mp3\",\"time\":45}]}");
        Aria.init(RuntimeEnvironment.getApplication()); // as the application's SDK start does
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1000, 1000, 1000); // free storage
    }

    /** The editor as the recorder opens it, with a recorded 3 s 720x1280 video. */
    private static VideoEditActivity open() throws Exception {
        File video = File.createTempFile("record", ".mp4");
        // What the device's media retriever reads from the recorded file (the editor reads its frames through the
        // SDK, which decodes any readable video).
        String path = video.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        intent.putExtra("data", path);
        return Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
    }

    @Test
    public void theMusicPanelListsNoneAndTheServersSongs() throws Exception {
        VideoEditActivity activity = open();

        activity.findViewById(R.id.filter).performClick();
        RecyclerView filters = activity.findViewById(R.id.recycler_view);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(11, filters.getAdapter().getItemCount());
        android.widget.TextView none = filters.getChildAt(0).findViewById(R.id.name);
        assertEquals("无", none.getText().toString());
        filters.getChildAt(1).findViewById(R.id.icon).performClick();
        assertTrue(activity.findViewById(R.id.filter).isActivated());
        activity.findViewById(R.id.ok_filter).performClick();

        activity.findViewById(R.id.music).performClick();
        RecyclerView songs = activity.findViewById(R.id.recycler_view_music);
        assertTrue(ScreenTestSupport.waitUntil(() -> songs.getAdapter() instanceof BaseQuickAdapter
                && ((BaseQuickAdapter<?, ?>) songs.getAdapter()).getData().size() == 3));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) songs.getAdapter();
        assertEquals("无", ((SougeSong) adapter.getData().get(0)).title);
        SougeSong second = (SougeSong) adapter.getData().get(2);
        assertEquals("归巢", second.title);
        assertEquals("home.mp3", new File(second.path).getName());
        assertEquals(false, second.download);
    }

    /** L-72: a song is picked by the row that shows its name; it downloads and the video takes it. */
    @Test
    public void aSongIsPickedByItsName() throws Exception {
        VideoEditActivity activity = open();
        activity.findViewById(R.id.music).performClick();
        RecyclerView songs = activity.findViewById(R.id.recycler_view_music);
        assertTrue(ScreenTestSupport.waitUntil(() -> row(songs, "归巢") != null));
        row(songs, "归巢").performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.music).isActivated()));
        assertTrue(new File(activity.getExternalFilesDir("song"), "home.mp3").exists());
        activity.findViewById(R.id.ok_music).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btns).getVisibility());
    }

    /** L-72: 封面 shows the frame strip; the shade after the chosen frame lies right of it, not over the strip's start. */
    @Test
    public void theCoverStripShadesWhatLiesRightOfTheChosenFrame() throws Exception {
        VideoEditActivity activity = open();
        activity.findViewById(R.id.frame).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View strip = activity.findViewById(R.id.frame_selector);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        assertTrue(strip.findViewById(R.id.tab_right).getLeft() >= strip.findViewById(R.id.tab).getRight());
    }

    /** L-72: the shades either side of the chosen frame are translucent, so the other frames show. */
    @Test
    public void theCoverStripsShadesLetTheFramesShowThrough() throws Exception {
        VideoEditActivity activity = open();
        activity.findViewById(R.id.frame).performClick();
        View strip = activity.findViewById(R.id.frame_selector);
        for (int shade : new int[]{R.id.tab_left, R.id.tab_right}) {
            int alpha = ((android.graphics.drawable.ColorDrawable) strip.findViewById(shade).getBackground()).getAlpha();
            assertTrue(alpha > 0 && alpha < 255);
        }
    }

    /** The shown row of the list whose name reads the text. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (name.equals(text.getText().toString()) && list.getChildAt(i).getRight() <= list.getWidth()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
