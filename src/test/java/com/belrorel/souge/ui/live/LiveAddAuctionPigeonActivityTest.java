/*
 * Robolectric tests of the form that adds one auction lot: a test clears the picker's click guard,
 * taps a grid's first cell, answers the gallery it opened through pick, fills the text fields and
 * presses a submit button. Prices typed in yuan reach the server in cents, so 12.5 becomes 1250.
 * The photo upload, the video upload and the lot request are read back from the local test server
 * and must share one timestamp. The refusal tests check the toast and that the server never
 * recorded a photo upload.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.order.OrderTestSupport;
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
import java.util.ArrayList;

/** L-41: add a lot to the live's draft with a photo and a video: photo, video, then the lot in cents. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveAddAuctionPigeonActivityTest {

    /**
     * Started fresh before each test; request(path) returns what it recorded for that path, or
     * null if that path was never called.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server and a logged-in user before any screen is built.
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp") // the form's two grids share what the fields leave of the screen
    public void uploadsPhotoAndVideoThenAddsTheLot() throws Exception {
        LiveAddAuctionPigeonActivity activity = Robolectric.buildActivity(LiveAddAuctionPigeonActivity.class).setup().get();
        // Without this, a picker opened within 600 ms, even by an earlier test, would make the
        // click below do nothing.
        clearPickerClickGuard();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Answers the gallery that the photo cell's click started for a result.
        pick(activity, "pigeon.jpg", "image/jpeg");
        clearPickerClickGuard();
        ((RecyclerView) activity.findViewById(R.id.recycler_video)).getChildAt(0).performClick();
        // The video cell asks first in a dialog; the option is found by its exact text, and pick
        // then answers the gallery that this option opens.
        assertTrue(OrderTestSupport.clickText(ScreenTestSupport.latestDialog().getWindow().getDecorView(),
                "从手机选择（上传小于3分钟的视频）"));
        pick(activity, "pigeon.mp4", "video/mp4");

        ((EditText) activity.findViewById(R.id.title)).setText(" 2024年雨点雄 ");
        ((EditText) activity.findViewById(R.id.content)).setText("父亲是省赛冠军");
        ((EditText) activity.findViewById(R.id.price)).setText("12.5");
        ((EditText) activity.findViewById(R.id.step)).setText("10");
        ((EditText) activity.findViewById(R.id.freight)).setText("20");
        activity.findViewById(R.id.btn).performClick();

        // The form finishes only after all three requests have been answered, so the recorded
        // requests below are complete.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded photos = server.request("/images/uploadImg.html");
        assertEquals("16", photos.fields.get("type"));
        SougeServer.Recorded video = server.request("/personal/auctionTrade/uploadAuctionVideo.html");
        assertTrue(video.parts.contains("file"));
        SougeServer.Recorded lot = server.request("/live/host/addLiveAuctionPigeon.html");
        // One timestamp across the photo upload, the video upload and the lot is what ties the
        // uploads to this lot.
        assertEquals(photos.fields.get("timestamp"), video.fields.get("timestamp"));
        assertEquals(photos.fields.get("timestamp"), lot.fields.get("timestamp"));
        // The title was typed with spaces around it and arrives trimmed.
        assertEquals("2024年雨点雄", lot.fields.get("auctionTitle"));
        // Yuan times 100: 12.5 gives 1250, a step of 10 gives 1000 and freight of 20 gives 2000.
        assertEquals("1250", lot.fields.get("beginPrice"));
        assertEquals("1000", lot.fields.get("eachAddPrice"));
        assertEquals("2000", lot.fields.get("transportationExpenses"));
    }

    @Test
    public void submitAndAddAnotherOpensAFreshForm() throws Exception {
        LiveAddAuctionPigeonActivity activity = Robolectric.buildActivity(LiveAddAuctionPigeonActivity.class).setup().get();
        clearPickerClickGuard();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        pick(activity, "pigeon.jpg", "image/jpeg");
        ((EditText) activity.findViewById(R.id.title)).setText("2024年雨点雄");
        ((EditText) activity.findViewById(R.id.content)).setText("父亲是省赛冠军");
        ((EditText) activity.findViewById(R.id.price)).setText("100");
        ((EditText) activity.findViewById(R.id.step)).setText("10");
        ((EditText) activity.findViewById(R.id.freight)).setText("20");
        // 提交并继续添加 finishes this form and starts a new one of the same class, checked below.
        activity.findViewById(R.id.add).performClick();

        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals(LiveAddAuctionPigeonActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStepUnderTenYuanIsRefusedBeforeAnyUpload() {
        LiveAddAuctionPigeonActivity activity = Robolectric.buildActivity(LiveAddAuctionPigeonActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.title)).setText("2024年雨点雄");
        ((EditText) activity.findViewById(R.id.content)).setText("父亲是省赛冠军");
        ((EditText) activity.findViewById(R.id.price)).setText("100");
        ((EditText) activity.findViewById(R.id.step)).setText("9.5");
        // 提交并继续添加 and 提交 side by side in the bottom bar, 羽色 a caption beside its chosen value (they stood as plain rows and bare words)
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.add, R.id.btn);
        // The 羽色 caption is the first child in the row that holds the chosen value.
        android.view.View caption = ((android.view.ViewGroup) activity.findViewById(R.id.yuse).getParent()).getChildAt(0);
        assertTrue(caption instanceof android.widget.TextView && "羽色".equals(((android.widget.TextView) caption).getText().toString()));
        activity.findViewById(R.id.btn).performClick();

        // A step of 9.5 is below the 10 yuan minimum, so the form stops at the toast, before any
        // upload.
        assertEquals("加价幅度不能少于10元", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/images/uploadImg.html"));
    }

    @Test
    public void aPriceOfALoneDecimalPointIsRefusedBeforeAnyUpload() {
        LiveAddAuctionPigeonActivity activity = Robolectric.buildActivity(LiveAddAuctionPigeonActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.title)).setText("2024年雨点雄");
        ((EditText) activity.findViewById(R.id.content)).setText("父亲是省赛冠军");
        ((EditText) activity.findViewById(R.id.price)).setText(".");
        ((EditText) activity.findViewById(R.id.step)).setText("10");
        activity.findViewById(R.id.btn).performClick();

        // A lone "." holds no number and is refused like an empty price.
        assertEquals("请输入信鸽起拍价", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/images/uploadImg.html"));
    }

    /** The gallery (opened for result 188) gives back one file of this type. */
    private static void pick(Activity activity, String name, String mimeType) throws Exception {
        // The content is three arbitrary bytes; only the path and the MIME type matter to the
        // form.
        File file = new File(Files.createTempDirectory("lot").toFile(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        media.setPath(file.getPath());
        media.setMimeType(mimeType);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The click must have started the gallery with request code 188, or the result below would
        // go to the wrong handler.
        assertEquals(188, gallery.requestCode);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** The picker ignores a second opening within 600 ms (a process-wide time stamp, also of earlier tests). */
    private static void clearPickerClickGuard() throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE, so that the current time minus this value, about now plus 2^62,
        // stays positive and far above 600; subtracting Long.MIN_VALUE itself would overflow to a
        // negative gap.
        last.setLong(null, Long.MIN_VALUE / 2);
    }
}
