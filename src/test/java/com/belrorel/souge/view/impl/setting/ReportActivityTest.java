/*
 * Drives the complaint screen under Robolectric against a SougeServer that ScreenTestSupport
 * starts, after logging in a test user. The photo test feeds a temp image back through the
 * picker's activity result, types text and taps send. It then checks that the upload request and
 * the complaint request carry the same timestamp, and that the success toast shows and the screen
 * finishes. The empty test taps send with no text and checks that a prompt toast appears and no
 * complaint request reaches the server.
 */
package com.belrorel.souge.view.impl.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** V-87: a complaint with a photo; the photo is uploaded first, then the text under the same time stamp. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ReportActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept in a field so each test can script answers on it and read back the
        // requests it recorded.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-87", "我", "key-87");
    }

    @Test
    public void sendsAComplaintWithAPhoto() throws Exception {
        // The answer's value text is the message later expected in the success toast.
        server.answer("/personal/submitComplain.html", "{\"status\":\"success\",\"value\":\"提交成功\"}");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // A real file with a few bytes gives the upload something to send; its content is never
        // checked.
        File photo = File.createTempFile("complaint", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        media.setPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Grants the permissions the activity lists, so the tap below can open the picker straight
        // away.
        shadowOf(activity.getApplication()).grantPermissions(activity.permissions);
        RecyclerView photos = activity.findViewById(R.id.recycler);
        // the picker ignores a tap within 600 ms of its last one (static, maybe from an earlier test)
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // Idling the main looper for a second lets pending work run and moves the clock well past
        // the picker's 600 ms tap window after the reset above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first child of the photo list is the slot that opens the picker when tapped.
        photos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The request code must match the one the activity handles in its result callback, or the
        // picked photo is ignored.
        assertEquals(188, gallery.requestCode);
        // PictureSelector.putIntentResult packs the picked list into a result intent, as if the
        // user had chosen the temp photo.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        ((EditText) activity.findViewById(R.id.content)).setText("卖家发来的鸽子不是照片上那只");
        activity.findViewById(R.id.btn).performClick();

        // Waiting for the complaint request is enough because it is sent after the upload, so both
        // are recorded once it appears.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/submitComplain.html") != null));
        SougeServer.Recorded upload = server.request("/images/uploadImg.html");
        assertEquals("9", upload.fields.get("type"));
        assertTrue(upload.parts.contains("files"));
        SougeServer.Recorded complaint = server.request("/personal/submitComplain.html");
        assertEquals("卖家发来的鸽子不是照片上那只", complaint.fields.get("content"));
        // The shared timestamp is what ties the uploaded photo to this complaint's text.
        assertEquals(upload.fields.get("timestamp"), complaint.fields.get("timestamp"));
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("提交成功")));
        // The screen closes itself after a successful submit.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
    }

    @Test
    public void anEmptyComplaintIsNotSent() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        activity.findViewById(R.id.btn).performClick();
        // The empty check runs during the click, so the latest toast can be read at once without
        // waiting.
        assertEquals("请输入投诉、举报内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/submitComplain.html"));
    }
}
