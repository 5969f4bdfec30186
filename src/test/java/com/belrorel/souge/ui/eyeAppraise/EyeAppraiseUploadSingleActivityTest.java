/*
 * Robolectric tests of the one-pigeon eye upload screen, plus static helpers shared with the
 * two-pigeon tests: granting all-files access, picking a row of the latest bottom list by its
 * text, and picking a gallery photo. pickPhoto taps the image, chooses the album row, then answers
 * the picker launch with a real temporary file. The tests check the phone layout, a full submit
 * that sends one eye and opens the pay screen with its picture, and that submitting without a
 * photo shows a toast and sends nothing.
 */
package com.belrorel.souge.ui.eyeAppraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrorel.souge.R;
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

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/** S-81: one pigeon's eye appraised: the eye photo uploaded, the form sent, the pay screen opened. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class EyeAppraiseUploadSingleActivityTest {

    private static final String ADD = "/eyes/add.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-81", "鸽友", "key-81");
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        // A true choice shows the eye-type row (container3), which the tests wait for and fill.
        server.answer("/eyes/choice.html", "{\"status\":\"success\",\"value\":true}");
        grantAllFilesAccess();
    }

    /** The user has allowed all-files access (Android 11+ asks the app-ops of the app's uid). */
    static void grantAllFilesAccess() {
        Context app = RuntimeEnvironment.getApplication();
        // Registers an external storage directory so there is somewhere for the screen to read
        // files from.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Taps the row of the latest bottom list that reads text. */
    static void pick(String text) {
        // Searches the latest dialog's whole view tree; the assertion fails if no row with that
        // exact text is clicked.
        assertTrue(click(ScreenTestSupport.latestDialog().getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly, comparing a plain
     * string with the view's CharSequence. A match whose performClick returns false does not end
     * the search, which goes on to the following siblings; the result is true only once a click is
     * handled.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks a photo from the gallery as the user does, for the image view tapped. */
    static void pickPhoto(Activity activity, View image) throws Exception {
        // the picker ignores a second opening within its double-tap window (static, kept from earlier tests)
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE is still far in the past, but unlike Long.MIN_VALUE itself it can
        // be subtracted from a current time in milliseconds without overflowing.
        last.setLong(null, Long.MIN_VALUE / 2);
        image.performClick();
        // Tapping the image opens a bottom list, whose album row starts the gallery.
        pick("从相册选择");
        File photo = new File(Files.createTempDirectory("eye").toFile(), "eye.jpg");
        // A real three-byte file, so the picked path exists on disk even though its content is not
        // an image.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        // The same path is set as the path, the real path and the compressed path, so whichever of
        // them the screen reads points at the file.
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        ShadowActivity.IntentForResult[] gallery = new ShadowActivity.IntentForResult[1];
        // The gallery is started for a result, which is awaited because the start may come after
        // the tap returns.
        assertTrue(ScreenTestSupport.waitUntil(() -> (gallery[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
        // The picked list is delivered as a RESULT_OK reply to that exact request, the way the
        // picker's own screen would return it.
        shadowOf(activity).receiveResult(gallery[0].intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** S-81 on a phone's screen: the photo's hint says what to do, and the sex value stands in 性别's row. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theHintHasItsWordAndEachValueStandsInItsRow() {
        EyeAppraiseUploadSingleActivity activity = Robolectric.buildActivity(EyeAppraiseUploadSingleActivity.class).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.container3).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.container3).getHeight() > 0));
        TextView tips = activity.findViewById(R.id.tips);
        assertEquals("点击图片上传鸽眼照片", tips.getText().toString());
        Rect row = new Rect(), sex = new Rect();
        assertTrue(activity.findViewById(R.id.container1).getGlobalVisibleRect(row));
        activity.findViewById(R.id.sex).getGlobalVisibleRect(sex);
        // The sex value's visible rectangle must lie wholly inside the 性别 row's rectangle.
        assertTrue(row.contains(sex));
    }

    @Test
    public void sendsTheEyeAndOpensThePayScreen() throws Exception {
        // Reply id 66 is the appraisal id the pay screen is opened for.
        server.answer(ADD, "{\"status\":\"success\",\"value\":{\"id\":66,\"priceList\":[]}}");
        EyeAppraiseUploadSingleActivity activity = Robolectric.buildActivity(EyeAppraiseUploadSingleActivity.class).setup().get();
        // The eye-type row appears only after the choice reply, so the form is filled once it
        // shows.
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.container3).getVisibility() == View.VISIBLE));
        pickPhoto(activity, activity.findViewById(R.id.img));
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.success_tips).getVisibility() == View.VISIBLE));
        ((EditText) activity.findViewById(R.id.ring_num)).setText("2024-01-0081");
        // Container 1 picks the sex, container 2 the age group and container 3 the eye type.
        activity.findViewById(R.id.container1).performClick();
        pick("雌");
        activity.findViewById(R.id.container2).performClick();
        pick("成鸽(1~3岁，青黄金竞翔期)");
        activity.findViewById(R.id.container3).performClick();
        pick("砂眼");
        activity.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded sent = server.request(ADD);
        // eyesNum is "1" and eyesMsg is a one-element array for a single pigeon.
        assertEquals("1", sent.fields.get("eyesNum"));
        JSONObject eye = JSON.parseArray(sent.fields.get("eyesMsg")).getJSONObject(0);
        assertEquals("2024-01-0081", eye.getString("ringNum"));
        assertEquals("雌", eye.getString("sex"));
        assertEquals("砂眼", eye.getString("eyesType"));
        // The picture field holds the uploaded photo's URL, not the local file path.
        assertTrue(eye.getString("eyesImg").startsWith("http://media.example/"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(EyeAppraisePayActivity.class.getName(), pay.getComponent().getClassName());
        // With a single pigeon, the pay screen's "url" is that one picture with no comma.
        assertEquals(eye.getString("eyesImg"), pay.getStringExtra("url"));
    }

    @Test
    public void withoutAnEyePhotoNothingIsSent() {
        EyeAppraiseUploadSingleActivity activity = Robolectric.buildActivity(EyeAppraiseUploadSingleActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ring_num)).setText("2024-01-0081");
        activity.findViewById(R.id.btn).performClick();
        // A missing photo is reported by a toast, even with a ring number filled in.
        assertEquals("请上传鸽眼图片", ShadowToast.getTextOfLatestToast());
        // server.request returns null here because the add endpoint was never called.
        assertNull(server.request(ADD));
    }
}
