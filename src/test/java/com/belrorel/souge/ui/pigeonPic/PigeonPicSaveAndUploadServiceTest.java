/*
 * Drives the upload service by hand. A draft is stored in shared preferences and the token and
 * save answers are staged. The service is started directly and the test waits for it to stop
 * itself. It then checks the saved order's fields and that the draft was emptied. Uploads go
 * through the QiniuUploadHost shadow named in @Config, so the image URLs come from that shadow and
 * no real upload happens.
 */
package com.belrorel.souge.ui.pigeonPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.pigeonPic.service.PigeonPicSaveAndUploadService;
import com.belrorel.souge.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * P-30: the service uploads a locally kept design draft (pigeon photo, then eye photo) and saves the order;
 * the draft is cleared then. Nothing in the app starts the service, so the test starts it as a host would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class PigeonPicSaveAndUploadServiceTest {

    /**
     * Test server that answers the token and save requests and records the order fields.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-p30", "我", "key-p30");
    }

    @Test
    public void uploadsTheDraftAndSavesTheOrder() {
        // The upload token is fetched before any image is uploaded, so it must be answered first.
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        server.answer("/ps/user/savePs.html", "{\"status\":\"success\",\"value\":{\"id\":90}}");
        // The draft JSON goes into the prefs file and key that the service reads; the two paths
        // are the local photos it uploads.
        new SPUtils("sougetianxia").put("beauty_pigeon", "{\"ringNum\":\"2023-01-0123456\",\"pigeonUser\":\"雨点\","
                + "\"pigeonry\":\"金鹏鸽舍\",\"results\":\"春季500公里 第8名\",\"pigeonPath\":\"/tmp/pigeon.png\",\"pigeonEyePath\":\"/tmp/eye.png\"}");

        // create() runs onCreate only, so onStartCommand is called directly with a null intent,
        // flags 0 and start id 1.
        PigeonPicSaveAndUploadService service = Robolectric.buildService(PigeonPicSaveAndUploadService.class).create().get();
        service.onStartCommand(null, 0, 1);

        // The service works off the calling thread and calls stopSelf when finished, so being
        // stopped by itself marks the end of the whole flow.
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf()));
        SougeServer.Recorded order = server.request("/ps/user/savePs.html");
        assertEquals("2023-01-0123456", order.fields.get("ringNum"));
        assertEquals("金鹏鸽舍", order.fields.get("pigeonry"));
        // The prefix shows that the pigeon photo went through the upload shadow before the order
        // was saved; the eye photo uses its own folder below.
        assertTrue(order.fields.get("pigeonImg").startsWith("http://media.example/beautyPigeon/"));
        assertTrue(order.fields.get("eyesImg").startsWith("http://media.example/beautyPigeonEye/"));
        // The "gone" default would be returned if the key were removed, so getting "" shows that
        // the draft is overwritten with an empty string.
        assertEquals("", new SPUtils("sougetianxia").getString("beauty_pigeon", "gone"));
    }
}
