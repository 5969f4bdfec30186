/*
 * Tests of publishing an exhibit into a hall at level V0. The class-wide Qiniu shadow records
 * upload keys; setUp logs in and scripts the upload token, and open() waits for the activity's
 * uploadToken. The main test picks a photo through the picture selector and a folder through the
 * folder screen, fills in ring number and title, then saves. The photo is uploaded first and its
 * URL goes into the publish request, after which the screen finishes and opens the exhibit detail.
 * Without a photo the save is refused with a toast.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/** P-49: publish an exhibit into a folder of my free hall: photo uploaded, then the exhibit sent. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class ExhibitionPublishActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // KEYS is static, so it is cleared to make index 0 this test's upload.
        QiniuUploadHost.KEYS.clear();
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
    }

    private ExhibitionPublishActivity open() {
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.uid = "me-1";
        info.memberPhotoLevelEnum = MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionPublishActivity.class);
        intent.putExtra("data", info);
        ExhibitionPublishActivity activity = Robolectric.buildActivity(ExhibitionPublishActivity.class, intent).setup().get();
        // Saving needs the token, so the test waits for it before any click that could start an
        // upload.
        assertTrue(ScreenTestSupport.waitUntil(() -> ReflectionHelpers.getField(activity, "uploadToken") != null));
        return activity;
    }

    @Test
    public void publishesAnExhibitWithItsPhotoIntoTheChosenFolder() throws Exception {
        server.answer("/personal/personalPigeon/publishPigeonInfo.html", "{\"status\":\"success\",\"value\":{\"id\":8}}");
        ExhibitionPublishActivity activity = open();
        // DoubleUtils ignores rapid repeated clicks using a static lastClickTime; setting it far
        // in the past lets the first click through. Half of Long.MIN_VALUE is used because the
        // current time in milliseconds minus MIN_VALUE would overflow, while minus MIN_VALUE/2
        // (about 4.6e18) still fits in a long.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        File photo = new File(Files.createTempDirectory("exhibit").toFile(), "pigeon.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/images/media/1"); // what the picker gives: the gallery's address
        // The real path names an existing three-byte file, so the upload has a file to read.
        media.setRealPath(photo.getPath());
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // putIntentResult packs the picked list as the picker returns it, and receiveResult
        // delivers it to the screen for the gallery request.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        activity.findViewById(R.id.dir).performClick();
        ShadowActivity.IntentForResult dirs = shadowOf(activity).getNextStartedActivityForResult();
        // The folder picker is ExhibitionDirActivity, and it returns the chosen folder under
        // "data".
        assertEquals(ExhibitionDirActivity.class.getName(), dirs.intent.getComponent().getClassName());
        ExhibitionDir dir = new ExhibitionDir();
        dir.id = 3L;
        dir.name = "种鸽";
        shadowOf(activity).receiveResult(dirs.intent, Activity.RESULT_OK, new Intent().putExtra("data", dir));

        ((EditText) activity.findViewById(R.id.ring_num)).setText("2024-01-123456");
        ((EditText) activity.findViewById(R.id.title)).setText("红雨点雄");
        activity.findViewById(R.id.ok).performClick();

        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertTrue(QiniuUploadHost.KEYS.get(0).endsWith(".jpg"));
        SougeServer.Recorded sent = server.request("/personal/personalPigeon/publishPigeonInfo.html");
        assertEquals("3", sent.fields.get("showHallDirectoryId"));
        // The test never sets a status, so "1" is the value the screen sends on its own.
        assertEquals("1", sent.fields.get("showHallStatusType"));
        assertEquals("红雨点雄", sent.fields.get("name"));
        // imgs is the shadow's media base followed by the recorded key, which ties the publish
        // request to the upload that preceded it.
        assertEquals("http://media.example/" + QiniuUploadHost.KEYS.get(0), sent.fields.get("imgs"));
        // After publishing, the screen opens the exhibit detail.
        assertEquals(ExhibitionDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPhotoIsRefused() {
        ExhibitionPublishActivity activity = open();
        activity.findViewById(R.id.ok).performClick();
        assertEquals("请选择信鸽图片", ShadowToast.getTextOfLatestToast());
        // With no photo, the save stops before both the upload and the publish request.
        assertNull(server.request("/personal/personalPigeon/publishPigeonInfo.html"));
    }
}
