/*
 * Drives the fill-in screen under Robolectric. Each test builds the activity with a
 * BeautyPigeonContent under "data" and an empty package info under "info". It then types into the
 * fields, clicks the buttons and checks three things: the requests the test server recorded, the
 * latest toast, and the intent that starts the editor. setUp gives every test a new server and a
 * logged-in user. build records each activity so that tearDown can unregister it from Aria's
 * TaskSchedulers. The two draft tests call Aria.init and register free storage before building, so
 * the photo download has a downloader and room to write.
 */
package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.scheduler.TaskSchedulers;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.widget.FJEditTextCount;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * P-04: the art photo's title, ring number, race record (looked up) and eye photo; the eye photo is uploaded, then the
 * editor opens. A draft's photo is downloaded first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class BeautyPigeonContentFillInActivityTest {

    /**
     * Set anew in setUp. Tests queue replies on it with answer and read back the fields the screen
     * sent with request.
     */
    private SougeServer server;
    /**
     * Holds every activity made by build, in order. JUnit creates a new test instance for each
     * test method, so the list holds only the current test's screens.
     */
    private final List<BeautyPigeonContentFillInActivity> opened = new ArrayList<>();

    /** The downloader keeps every screen that registered with it and calls each on every download: a screen of an
     * earlier test (its progress dialog never built) is taken off after its test. */
    @After
    public void tearDown() {
        // The bound method reference evaluates TaskSchedulers.getInstance() once, then passes each
        // opened activity to unRegister in turn.
        opened.forEach(TaskSchedulers.getInstance()::unRegister);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * are laid out before a test finds and clicks them.
     */
    private BeautyPigeonContentFillInActivity build(Intent intent) {
        BeautyPigeonContentFillInActivity activity =
                Robolectric.buildActivity(BeautyPigeonContentFillInActivity.class, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    /**
     * Runs before each test, so no test sees replies or recorded requests left by another.
     */
    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-p4", "我", "key-p4");
    }

    /**
     * A new content already carrying the cut pigeon's local path and both URLs. The draft tests
     * below carry only URLs, so they make the screen fetch the photo first.
     */
    private BeautyPigeonContentFillInActivity open() {
        BeautyPigeonContent content = new BeautyPigeonContent();
        content.isNew = true;
        content.pigeon = "/tmp/cut-pigeon.png";
        content.url = "http://media.example/beautyPigeon/cut.png";
        content.firstUrl = "http://media.example/beautyPigeon/first.png";
        Intent intent = new Intent().putExtra("data", content).putExtra("info", new BeautyPigeonPackageInfo());
        return build(intent);
    }

    /**
     * Handles both toast layouts: a view that is itself a TextView, or a group searched for its
     * first TextView.
     */
    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : text((ViewGroup) view);
    }

    /**
     * Depth-first search in child order. It returns the text of the first TextView met, including
     * one nested inside inner groups, and null when the tree holds none.
     */
    private static String text(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
            // A null from a subtree means it has no TextView, so the loop moves on to the next
            // sibling instead of returning.
            if (child instanceof ViewGroup && text((ViewGroup) child) != null) {
                return text((ViewGroup) child);
            }
        }
        return null;
    }

    /** 添加赛绩 tapped: the record search of the ring number typed. */
    private static Dialog recordSearch(BeautyPigeonContentFillInActivity activity) {
        activity.findViewById(R.id.add_record).performClick();
        // Idling the main looper runs the pending fragment transaction, so the dialog fragment is
        // attached before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // If no fragment carries this tag, findFragmentByTag gives null and getDialog throws a
        // NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BeautyPigeonContentFillInRecordSearchFragment")).getDialog();
    }

    @Test
    public void fillsInTheContentAndUploadsTheEyePhoto() throws Exception {
        // Two records answer the ring's search, so the dialog's list is expected to hold two rows.
        // The upload token reply serves the eye photo's upload later in the test.
        server.answer("/searchPs.html", "{\"status\":\"success\",\"value\":[\"2023春季500公里 第8名\",\"2023秋季300公里 第2名\"]}");
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        BeautyPigeonContentFillInActivity activity = open();
        ((EditText) activity.findViewById(R.id.title)).setText("金鹏鸽舍");
        ((EditText) activity.findViewById(R.id.ring_num)).setText("2023-01-0123456");
        ((FJEditTextCount) activity.findViewById(R.id.fjEdit)).getEtContent().setText("赛绩：");

        // the race records of the ring number: the first one is taken into the text
        Dialog search = recordSearch(activity);
        RecyclerView records = search.findViewById(R.id.recycler);
        // The search reply arrives asynchronously, so the row count is polled through waitUntil
        // rather than read once.
        assertTrue(ScreenTestSupport.waitUntil(() -> records.getChildCount() == 2));
        // The ring number typed on the screen is what goes out as the searchInfo field.
        assertEquals("2023-01-0123456", server.request("/searchPs.html").fields.get("searchInfo"));
        records.getChildAt(0).performClick();
        search.findViewById(R.id.btn).performClick();
        // Confirming appends the selected record on its own line, and every line ends with a
        // newline. So "赛绩：" becomes "赛绩：\n2023春季500公里 第8名\n", and the unselected second record is
        // left out.
        assertEquals("赛绩：\n2023春季500公里 第8名\n", ((FJEditTextCount) activity.findViewById(R.id.fjEdit)).getText());

        // the eye photo from the picker (cropped)
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        // DoubleUtils keeps the last click time in a static field. It is reset to 0 by reflection,
        // and the clock moves on a second, so the cell click below is not treated as a repeat of
        // the earlier clicks.
        lastClick.setAccessible(true);
        // The target is null because the field is static.
        lastClick.setLong(null, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // The eye cell starts the picker for a result. The recorded intent is taken so that the
        // result below answers that same request.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        LocalMedia eye = new LocalMedia();
        eye.setPath("/tmp/eye.jpg");
        // The media is marked as cut with its own cut path. The later check that filled.eye equals
        // /tmp/eye-cut.jpg shows the screen keeps the cut path, not the original path.
        eye.setCut(true);
        eye.setCutPath("/tmp/eye-cut.jpg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(eye);
        // PictureSelector.putIntentResult wraps the list in a result intent, in the form the
        // picker returns it.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        // Confirming with every field and the eye photo set. The checks below show that the
        // editor's intent carries the eye photo's uploaded URL.
        activity.findViewById(R.id.btn).performClick();
        // the picker's own screen may come up late (its second start, on a busy machine): the edit screen is awaited
        Intent[] edit = new Intent[1];
        // getNextStartedActivity removes intents one at a time. Each poll therefore drops an
        // earlier start, such as the picker's, until the editor's intent turns up. The one-element
        // array carries that match out of the lambda.
        assertTrue(ScreenTestSupport.waitUntil(() -> (edit[0] = shadowOf(activity).getNextStartedActivity()) != null
                && BeautyPigeonEditActivity.class.getName().equals(edit[0].getComponent().getClassName())));
        BeautyPigeonContent filled = (BeautyPigeonContent) edit[0].getSerializableExtra("data");
        assertEquals("金鹏鸽舍", filled.title);
        assertEquals("2023-01-0123456", filled.ringNumber);
        assertEquals("/tmp/eye-cut.jpg", filled.eye);
        // Only the folder part of the uploaded URL is fixed, so only the prefix is checked.
        assertTrue(filled.pigeonEyeUrl.startsWith("http://media.example/beautyPigeonEye/"));
        assertEquals("HORIZONTAL_FIGURE", filled.imageEnum);
    }

    @Test
    public void aRingWithoutRecordsDropsTheRecordsOfTheRingBefore() {
        // One record for the first ring, so the list shows a single row to select.
        server.answer("/searchPs.html", "{\"status\":\"success\",\"value\":[\"2023春季500公里 第8名\"]}");
        BeautyPigeonContentFillInActivity activity = open();
        ((EditText) activity.findViewById(R.id.ring_num)).setText("2023-01-0123456");
        ((FJEditTextCount) activity.findViewById(R.id.fjEdit)).getEtContent().setText("赛绩：");
        Dialog search = recordSearch(activity);
        RecyclerView records = search.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> records.getChildCount() == 1));
        // Selects the first ring's record before the ring number is changed inside the dialog.
        records.getChildAt(0).performClick();

        // another ring number, which has no records
        server.answer("/searchPs.html", "{\"status\":\"success\",\"value\":[\"暂无数据\"]}");
        ((EditText) search.findViewById(R.id.content)).setText("2023-01-0999999");
        // Searches again from inside the dialog for the new ring. Its only value is the "暂无数据"
        // placeholder, which the screen shows as a toast; the test waits for that toast.
        search.findViewById(R.id.search).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())));
        // Confirming takes the new ring number into the screen's field. The record selected for
        // the earlier ring is dropped, so "赛绩：" gains only a newline.
        search.findViewById(R.id.btn).performClick();
        assertEquals("2023-01-0999999", ((EditText) activity.findViewById(R.id.ring_num)).getText().toString());
        assertEquals("赛绩：\n", ((FJEditTextCount) activity.findViewById(R.id.fjEdit)).getText());
    }

    @Test
    public void aDraftsPhotoIsDownloadedFirst() {
        Aria.init(RuntimeEnvironment.getApplication()); // as the application's SDK start does
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1000, 1000, 1000); // free storage
        BeautyPigeonContent draft = new BeautyPigeonContent();
        // Only firstUrl is given, with no local pigeon path and isNew not set. The screen
        // therefore has a photo to fetch from the test server before it fills in the fields.
        draft.firstUrl = server.url() + "beautyPigeon/draft7.png";
        draft.title = "金鹏鸽舍";
        Intent intent = new Intent().putExtra("data", draft).putExtra("info", new BeautyPigeonPackageInfo());
        BeautyPigeonContentFillInActivity activity = build(intent);
        // The expected file takes the URL's last segment, draft7.png, under temp in the app's
        // external belrorel folder.
        File downloaded = new File(activity.getExternalFilesDir("belrorel"), "temp/draft7.png");
        // The title appearing is awaited first, and the file is checked after it, so the check
        // does not race the download.
        assertTrue(ScreenTestSupport.waitUntil(() -> "金鹏鸽舍".equals(((EditText) activity.findViewById(R.id.title)).getText().toString())));
        assertTrue(downloaded.isFile()); // into the temp folder, then the draft's fields are filled in
    }

    @Test
    public void aDraftsKeptEyePhotoStaysWhenItsPhotoIsDownloaded() throws Exception {
        Aria.init(RuntimeEnvironment.getApplication());
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1000, 1000, 1000);
        // An eye photo is placed in the temp folder under the same name the draft's pigeonEyeUrl
        // ends with. This file's path is what the editor's intent must carry as eye.
        File eye = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("belrorel"), "temp/eye8.png");
        eye.getParentFile().mkdirs();
        eye.createNewFile();
        BeautyPigeonContent draft = new BeautyPigeonContent();
        draft.firstUrl = server.url() + "beautyPigeon/draft8.png";
        draft.pigeonEyeUrl = server.url() + "beautyPigeonEye/eye8.png";
        draft.title = "金鹏鸽舍";
        draft.ringNumber = "2023-01-0123456";
        draft.content = "好鸽";
        BeautyPigeonContentFillInActivity activity = build(new Intent().putExtra("data", draft).putExtra("info", new BeautyPigeonPackageInfo()));
        assertTrue(ScreenTestSupport.waitUntil(() -> "金鹏鸽舍".equals(((EditText) activity.findViewById(R.id.title)).getText().toString())));

        // Confirming without picking an eye photo; the editor must still open.
        activity.findViewById(R.id.btn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyPigeonEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(eye.getPath(), ((BeautyPigeonContent) edit.getSerializableExtra("data")).eye);
    }

    @Test
    public void withoutAnEyePhotoTheEditorDoesNotOpen() {
        BeautyPigeonContentFillInActivity activity = open();
        ((EditText) activity.findViewById(R.id.title)).setText("金鹏鸽舍");
        ((EditText) activity.findViewById(R.id.ring_num)).setText("2023-01-0123456");
        ((FJEditTextCount) activity.findViewById(R.id.fjEdit)).getEtContent().setText("好鸽");
        // Title, ring number and text are filled, but no eye photo was chosen.
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请添加鸽眼照片", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
