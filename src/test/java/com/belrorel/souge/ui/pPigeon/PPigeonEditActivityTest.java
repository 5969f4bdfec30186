/*
 * Runs the photo-design editor end to end on Robolectric. It uses a fake gallery provider and
 * pictures copied into the app's Pictures folder, and replaces RxJava's computation and io
 * schedulers so timed work runs in order. Each test calls getInstance on a host activity, builds
 * the editor from the intent it starts, waits for the pigeon or background to load, then taps
 * save. The first test also adds a text sticker, works through its font and colour pages, and
 * checks the recorded /ps/update.html fields and the next screen. The others check the pigeon's
 * shown size and the blank template, and every test destroys its editor at the end.
 */
package com.belrorel.souge.ui.pPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.arialyy.aria.core.Aria;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTemplate;
import com.belrorel.souge.bean.beautyPigeon.enums.BeautyPigeonPsStatus;
import com.belrorel.souge.model.upload.QiniuUploadHost;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.widget.imageEdit.pPigeon.PPigeonStickerItem;
import com.belrorel.souge.widget.imageEdit.pPigeon.PPigeonStickerView;
import com.belrorel.souge.widget.imageEdit.pPigeonText.PPigeonTextStickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * P-16: a saved design reopened on its template (background and cut-out pigeon already on the phone); a text is
 * added and takes each font of the typeface list, then the design is rendered, its preview uploaded and the task
 * updated; the preview opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = QiniuUploadHost.class)
public class PPigeonEditActivityTest {

    /** The phone's gallery (MediaStore): keeps what the app adds. */
    public static class Gallery extends ContentProvider {
        /**
         * Every ContentValues passed to insert, kept in order; the tests read the count and the
         * SIZE column of the first entry.
         */
        final List<ContentValues> added = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned uri ends with the new list size, so the first insert gets id 1.
            added.add(values);
            return ContentUris.withAppendedId(uri, added.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Query, getType, delete and update do nothing, so only inserts leave a trace.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private SougeServer server;
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty gallery.
     */
    private final Gallery gallery = new Gallery();

    /**
     * A single-thread executor runs io tasks one after another, in the order they are submitted.
     */
    private final io.reactivex.Scheduler inOrder = Schedulers.from(java.util.concurrent.Executors.newSingleThreadExecutor());

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-p16", "我", "key-p16");
        // the editor's 500 ms timers are set (on io) and fire (on computation) in the order the editor asks for them,
        // as on a phone: on a busy machine the pools may fire the add placeholder after the pigeon and clear it
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.single());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> inOrder);
        Aria.init(RuntimeEnvironment.getApplication()); // as the application's SDK start does
        // External storage gets an sdcard dir and is reported as mounted, so the editor's
        // external-files paths resolve.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Inserts made through MediaStore.AUTHORITY reach the gallery above.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
    }

    @After
    public void tearDown() {
        // Null handlers restore RxJava's default schedulers for the tests that follow.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** A picture the editor downloaded earlier (kept under its Pictures folder by file name). */
    private static void cached(String folder, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        // REPLACE_EXISTING lets the copy overwrite a file left by an earlier run; without it,
        // Files.copy would throw.
        Files.copy(Paths.get("src/main/res/mipmap/add_img.png"), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * True once any stage child is a PPigeonStickerView holding a current item, that is, once the
     * cut-out is placed; plain views and empty sticker views are skipped.
     */
    private static boolean pigeonPlaced(ViewGroup stage) {
        for (int i = 0; i < stage.getChildCount(); i++) {
            if (stage.getChildAt(i) instanceof PPigeonStickerView && ((PPigeonStickerView) stage.getChildAt(i)).getCurrentItem() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addsATextThenRendersAndSavesTheDesign() throws Exception {
        // The names t1.png and cut77.png match the last segments of bgUrl and psSystemImg below,
        // so the editor is expected to find both pictures already on the phone.
        cached("psBg", "t1.png");
        cached("pigeon", "cut77.png");
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        BeautyPigeonPsTemplate template = new BeautyPigeonPsTemplate();
        template.id = 3;
        template.bgUrl = "http://media.example/psTemplate/t1.png";
        template.width = 1181;
        template.high = 1476;
        BeautyPigeonPsTask task = new BeautyPigeonPsTask();
        task.id = 77L;
        // A PS_END task with a template and a cut-out image is reopened as a saved design.
        task.psStatus = BeautyPigeonPsStatus.PS_END;
        task.psTemplate = template;
        task.psSystemImg = "http://media.example/ps/cut77.png";

        AppCompatActivity history = ScreenTestSupport.host();
        // Media read permissions are granted first, so getInstance is expected to return true and
        // start the editor instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        assertTrue(PPigeonEditActivity.getInstance(history, null, task, false));
        // The intent getInstance started is taken from the host and used to build the editor, so
        // the editor receives exactly those extras.
        Intent opened = shadowOf(history).getNextStartedActivity();
        ActivityController<PPigeonEditActivity> editor = Robolectric.buildActivity(PPigeonEditActivity.class, opened).setup();
        PPigeonEditActivity activity = editor.get();
        // The background drawable is set after loading, so it is polled; save is expected to be
        // enabled by then.
        assertTrue(ScreenTestSupport.waitUntil(() -> ((ImageView) activity.findViewById(R.id.bg)).getDrawable() != null));
        assertTrue(activity.findViewById(R.id.save).isEnabled());

        ViewGroup stage = activity.findViewById(R.id.container);
        // the cut-out pigeon is placed on the template (half a second after opening)
        assertTrue(ScreenTestSupport.waitUntil(() -> pigeonPlaced(stage)));
        // Counting the children before add_text lets the test confirm that the text sticker is
        // exactly one new child, placed last.
        int elements = stage.getChildCount();
        activity.findViewById(R.id.add_text).performClick();
        assertEquals(elements + 1, stage.getChildCount());
        // the text takes each font of the typeface list (the app's font assets)
        PPigeonTextStickerView text = (PPigeonTextStickerView) stage.getChildAt(stage.getChildCount() - 1);
        // The sticker is drawn once into a stage-sized bitmap before its help box's centre is read
        // for the touch.
        text.draw(new Canvas(Bitmap.createBitmap(stage.getWidth(), stage.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, text.mHelpBoxRect.centerX(), text.mHelpBoxRect.centerY(), 0));
        // Idling the main looper runs the work the touch posted before the text input is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // the text field and 确定 stand on one row (确定 stood under the field)
        int[] field = new int[2], ok = new int[2];
        activity.findViewById(R.id.input).getLocationOnScreen(field);
        activity.findViewById(R.id.btn).getLocationOnScreen(ok);
        // 确定 must lie to the right of the field's left edge and start above the field's bottom.
        assertTrue(ok[0] > field[0] && ok[1] < field[1] + activity.findViewById(R.id.input).getHeight());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2); // 字体
        shadowOf(Looper.getMainLooper()).idle();
        // each choice says its typeface's name, and all thirteen stand on the page
        android.widget.RadioButton douyu = activity.findViewById(R.id.typeface6);
        douyu.performClick();
        assertEquals("斗鱼追光体", douyu.getText().toString());
        assertEquals("fonts/douyuzhuiguangti.otf", text.getFontTypefacePath());
        android.view.ViewGroup page = (android.view.ViewGroup) activity.findViewById(R.id.typeface13).getParent().getParent();
        // The page is the grandparent of typeface13, and its height must fit within its parent's,
        // so all choices show at once.
        assertTrue(page.getHeight() > 0 && page.getHeight() <= ((android.view.View) page.getParent()).getHeight()); // no scrolling needed
        for (int i = 1; i <= 13; i++) {
            // Ids typeface1 to typeface13 are looked up by name. After each tap, the paint's
            // typeface must equal one created from the path the sticker now reports.
            activity.findViewById(activity.getResources().getIdentifier("typeface" + i, "id", activity.getPackageName())).performClick();
            assertEquals(Typeface.createFromAsset(activity.getAssets(), text.getFontTypefacePath()), text.mPaint.getTypeface());
        }
        // The last tap, on typeface13, leaves impact.ttf.
        assertEquals("fonts/impact.ttf", text.getFontTypefacePath());
        // 颜色: all seventeen swatches stand within the screen, each in its colour; the last one is taken
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View last = activity.findViewById(R.id.color_17);
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect returning true, with the full width and a right edge inside the
        // root width, means color_17 is wholly on screen.
        assertTrue(last.getGlobalVisibleRect(shown) && shown.width() == last.getWidth() && shown.right <= last.getRootView().getWidth());
        assertEquals(0xFF19531C, ((android.graphics.drawable.ColorDrawable) last.getBackground()).getColor());
        last.performClick();
        // The colour is kept as six hex digits without the alpha byte: 0xFF19531C becomes 19531C.
        assertEquals("19531C", text.textColorValue);

        activity.findViewById(R.id.save).performClick();
        // The update request comes only after rendering and uploading, so the test waits for it.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/ps/update.html") != null));
        SougeServer.Recorded update = server.request("/ps/update.html");
        assertEquals("77", update.fields.get("id"));
        assertEquals("3", update.fields.get("psTemplateId"));
        assertTrue(update.fields.get("preview").startsWith("http://media.example/"));
        // Only the start of each JSON value is checked: a list for psPigeonMsgList and an object
        // for pigeonImgMsg.
        assertTrue(update.fields.get("psPigeonMsgList").startsWith("[{"));
        assertTrue(update.fields.get("pigeonImgMsg").startsWith("{"));
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        assertEquals(PPigeonPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(update.fields.containsKey("psNeckId"));
        // the rendered design went into the gallery
        assertEquals(1, gallery.added.size());
        // A SIZE above zero shows that the inserted record describes a picture with content.
        assertTrue(gallery.added.get(0).getAsLong(MediaStore.Images.Media.SIZE) > 0);
        editor.pause().stop().destroy(); // its autosave and event subscription end with it
    }

    @Test
    public void savingLeavesAPigeonLargerThanTheStageAtItsShownSize() throws Exception {
        cached("psBg", "t1.png");
        File big = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pigeon/cut78.png");
        big.getParentFile().mkdirs();
        // Writes a 2400 × 3000 transparent PNG under pigeon/cut78.png, the name psSystemImg below
        // ends with, so the pigeon is larger than the stage.
        ImageIO.write(new BufferedImage(2400, 3000, BufferedImage.TYPE_INT_ARGB), "png", big);
        BeautyPigeonPsTask task = new BeautyPigeonPsTask();
        task.id = 78L;
        task.psStatus = BeautyPigeonPsStatus.PS_END;
        task.psTemplate = new BeautyPigeonPsTemplate();
        task.psTemplate.id = 3;
        task.psTemplate.bgUrl = "http://media.example/psTemplate/t1.png";
        task.psTemplate.width = 1181;
        task.psTemplate.high = 1476;
        task.psSystemImg = "http://media.example/ps/cut78.png";
        AppCompatActivity history = ScreenTestSupport.host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        assertTrue(PPigeonEditActivity.getInstance(history, null, task, false));
        ActivityController<PPigeonEditActivity> editor = Robolectric.buildActivity(PPigeonEditActivity.class,
                shadowOf(history).getNextStartedActivity()).setup();
        ViewGroup stage = editor.get().findViewById(R.id.container);
        assertTrue(ScreenTestSupport.waitUntil(() -> pigeonPlaced(stage)));
        PPigeonStickerItem pigeon = null;
        // The last PPigeonStickerView child on the stage is taken as the pigeon, and its item
        // supplies the shown bitmap.
        for (int i = 0; i < stage.getChildCount(); i++) {
            if (stage.getChildAt(i) instanceof PPigeonStickerView) pigeon = ((PPigeonStickerView) stage.getChildAt(i)).getCurrentItem();
        }
        int shown = pigeon.showBitmap.getWidth();
        assertTrue(shown < 2400); // read at the stage's size

        editor.get().findViewById(R.id.save).performClick();
        // The save counts as over once the gallery holds its one insert; the shown bitmap is then
        // checked again.
        assertTrue(ScreenTestSupport.waitUntil(() -> gallery.added.size() == 1));
        // the full-size picture went into the saved image; the stage still draws the one its matrix was made for
        assertEquals(shown, pigeon.showBitmap.getWidth());
        editor.pause().stop().destroy();
    }

    @Test
    public void aDesignOnTheBlankTemplateIsRenderedAndSaved() throws Exception {
        server.answer("/personal/getUploadToken.html", "{\"status\":\"success\",\"value\":\"up-token\"}");
        AppCompatActivity start = ScreenTestSupport.host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // A null task with true as the last argument opens the blank template; no pictures are
        // copied into the Pictures folder for it.
        assertTrue(PPigeonEditActivity.getInstance(start, null, null, true));
        ActivityController<PPigeonEditActivity> editor = Robolectric.buildActivity(PPigeonEditActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        PPigeonEditActivity activity = editor.get();
        // Idling the main looper lets the editor finish its opening work before save is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.save).performClick();
        // the blank template has no background picture: the design is drawn on a blank one of the stage's size
        assertTrue(ScreenTestSupport.waitUntil(() -> gallery.added.size() == 1));
        editor.pause().stop().destroy();
    }
}
