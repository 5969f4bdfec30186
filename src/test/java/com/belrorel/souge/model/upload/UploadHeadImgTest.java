package com.belrorel.souge.model.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * V-15: uploading a picture picked in a form, here the head picture (login's first-run screen and the settings):
 * the compressed copy goes to the server as "headImg" with the key, and the server's answer reaches the screen.
 * (The other uploads of model/upload are taken by their screens' tests: UploadImage by RealNameVerify, Report,
 * LiveVerify..., UploadQiniuFile by AddSalePigeon, AuctionPigeonAdd, OrderEvaluation...)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UploadHeadImgTest {

    private SougeServer server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    private final IRetrofitResultListener screen = new IRetrofitResultListener() {
        public void onRetrofitStart() { heard.add("start"); }
        public void onRetrofitSuccess(Object result) { heard.add("success " + result); }
        public void onRetrofitFailure(String msg) { heard.add("failure " + msg); }
        public void onRetrofitError(Throwable t) { heard.add("error " + t); }
        public void onRetrofitCompleted() { heard.add("completed"); }
    };

    @Test
    public void theCompressedPictureIsSentAndTheAnswerReachesTheScreen() throws Exception {
        server.answer("/personal/uploadHeadImg.html", "{\"status\":\"success\",\"value\":\"http://img.example/h-15.jpg\"}");
        File compressed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head_small.jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            out.write(new byte[]{1, 2, 3});
        }
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "not-kept.jpg").getPath());
        picked.setCompressed(true);
        picked.setCompressPath(compressed.getPath());

        new UploadHeadImg(picked, screen).uploadImage("key-15");

        assertTrue(ScreenTestSupport.waitUntil(() -> heard.contains("completed")));
        assertEquals("[start, success http://img.example/h-15.jpg, completed]", heard.toString());
        SougeServer.Recorded sent = server.request("/personal/uploadHeadImg.html");
        assertEquals("key-15", sent.fields.get("key"));
        assertTrue(sent.parts.contains("headImg"));
    }
}
