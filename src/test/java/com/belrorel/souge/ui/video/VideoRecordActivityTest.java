package com.belrorel.souge.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** L-71: the short-video recorder comes up on the device's camera; without one it says so. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VideoRecordActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-19", "我", "key-19");
        server.answer("/weibo/video/loadMusicList.html", "{\"status\":\"success\",\"value\":[]}");
    }

    @Test
    public void withACameraTheRecorderIsReadyToShoot() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("可以开始拍摄咯")));
        assertTrue(activity.findViewById(R.id.record).isEnabled());
    }

    @Test
    public void withoutACameraTheRecorderReportsIt() {
        Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("摄像头配置错误")));
    }
}
