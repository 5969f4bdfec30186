/*
 * Tests of the screen that edits a hall's intro. setUp logs in and scripts both the upload token
 * and a stored detail carrying province, city, location, introduction and one image. open() waits
 * until the stored introduction fills the content field and the activity's uploadToken field is
 * set, because saving depends on both loads. Each test then edits, clicks ok, and inspects what
 * the fake server recorded or which toast appeared. A successful save shows as the activity
 * finishing.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** P-53: edit my hall's intro: the stored intro is loaded, edited and saved with its photos kept. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionHallIntroPublishActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the fake server; login then stores the user id, name and session key that later
        // requests carry.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // The screen fetches this token on start; without it uploadToken stays null and open()
        // would time out.
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        // Stored hall detail; province 19, city 201 and the image URL must come back unchanged in
        // the edit request.
        server.answer("/personal/showHall/loadDetail.html", "{\"status\":\"success\",\"value\":{\"name\":\"王家鸽舍\","
                + "\"provinceId\":19,\"cityId\":201,\"locationInfo\":\"广东 广州\",\"telephone\":\"13800000000\","
                + "\"introduction\":\"专注赛鸽\",\"images\":\"http://media.example/a.jpg\"}}");
    }

    private ExhibitionHallIntroPublishActivity open() {
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.id = 90L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionHallIntroPublishActivity.class);
        intent.putExtra("data", info);
        ExhibitionHallIntroPublishActivity activity = Robolectric.buildActivity(ExhibitionHallIntroPublishActivity.class, intent).setup().get();
        // Waits on two separate async results: the loaded introduction text and the private
        // uploadToken field, read by reflection.
        assertTrue(ScreenTestSupport.waitUntil(() -> "专注赛鸽".equals(((EditText) activity.findViewById(R.id.content)).getText().toString())
                && ReflectionHelpers.getField(activity, "uploadToken") != null));
        return activity;
    }

    @Test
    public void savesTheEditedIntro() {
        server.answer("/personal/showHall/editShowHall.html", SougeServer.SUCCESS);
        ExhibitionHallIntroPublishActivity activity = open();
        assertEquals("王家鸽舍", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        ((EditText) activity.findViewById(R.id.content)).setText("专注赛鸽二十年");
        // Clicking ok sends editShowHall; the screen finishing afterwards shows the SUCCESS answer
        // was handled.
        activity.findViewById(R.id.ok).performClick();

        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded sent = server.request("/personal/showHall/editShowHall.html");
        // The id comes from the intent's base info (90); the other fields come from the loaded
        // detail, except the edited introduction.
        assertEquals("90", sent.fields.get("id"));
        assertEquals("19", sent.fields.get("provinceId"));
        assertEquals("201", sent.fields.get("cityId"));
        assertEquals("专注赛鸽二十年", sent.fields.get("introduction"));
        assertEquals("http://media.example/a.jpg", sent.fields.get("images"));
    }

    @Test
    @Config(shadows = QiniuUploadHost.class)
    public void savesTheIntroWithARecordedVideo() {
        server.answer("/personal/showHall/editShowHall.html", SougeServer.SUCCESS);
        // KEYS is static, so it is cleared first to keep keys from other tests out of index 0.
        QiniuUploadHost.KEYS.clear();
        ExhibitionHallIntroPublishActivity activity = open();
        // the in-app recorder hands back the video's file and its cover
        Intent recorded = new Intent();
        recorded.putExtra("data", "/sdcard/Movies/rec.mp4");
        recorded.putExtra("frame", "/sdcard/Movies/rec.png");
        // onActivityResult is protected, so it is called by reflection; request code 2 with
        // RESULT_OK is handled as the recorder's result.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 2),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, recorded));
        activity.findViewById(R.id.ok).performClick();

        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        // The video is uploaded under the exhibitionIntroVideo/ prefix with the .mp4 extension,
        // and its URL is then sent as videoUrl.
        assertTrue(QiniuUploadHost.KEYS.get(0).startsWith("exhibitionIntroVideo/") && QiniuUploadHost.KEYS.get(0).endsWith(".mp4"));
        assertTrue(server.request("/personal/showHall/editShowHall.html").fields.get("videoUrl").endsWith(".mp4"));
    }

    @Test
    public void anEmptyIntroIsRefused() {
        ExhibitionHallIntroPublishActivity activity = open();
        ((EditText) activity.findViewById(R.id.content)).setText(" ");
        activity.findViewById(R.id.ok).performClick();
        assertEquals("请输入展厅简介", ShadowToast.getTextOfLatestToast());
        // request() returns null when nothing reached that path, so validation stopped the save
        // before any request.
        assertNull(server.request("/personal/showHall/editShowHall.html"));
    }
}
