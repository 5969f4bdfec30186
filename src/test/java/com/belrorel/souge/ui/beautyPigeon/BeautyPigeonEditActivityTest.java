package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.widget.imageEdit.PigeonEyeStickerItem;
import com.belrorel.souge.widget.imageEdit.PigeonEyeStickerView;
import com.belrorel.souge.widget.imageEdit.PigeonStickerItem;
import com.belrorel.souge.widget.imageEdit.PigeonStickerView;
import com.belrorel.souge.widget.imageEdit.TextStickerView;
import com.arialyy.aria.core.Aria;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** P-05: the art photo laid out on the first background of the list; a text added, undone and redone; then rendered for the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BeautyPigeonEditActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-p5", "我", "key-p5");
        Aria.init(RuntimeEnvironment.getApplication()); // as the application's SDK start does
    }

    private static String picture(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.copy(Paths.get("src/main/res/mipmap/add_img.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    private static boolean placed(ViewGroup stage) {
        boolean pigeon = false;
        boolean eye = false;
        for (int i = 0; i < stage.getChildCount(); i++) {
            View child = stage.getChildAt(i);
            pigeon |= child instanceof PigeonStickerView && ((PigeonStickerView) child).getCurrentItem() != null;
            eye |= child instanceof PigeonEyeStickerView && ((PigeonEyeStickerView) child).getCurrentItem() != null;
        }
        return pigeon && eye;
    }

    /** The editor as the fill-in screen opens it, on the first background of the list (already on the phone). */
    private BeautyPigeonEditActivity open() throws Exception {
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir("belrorel");
        // the first background is already on the phone (downloaded before)
        picture(new File(files, "bpbg"), "bg1.png");
        server.answer("/personal/photoMember/getPhotoWallpaperList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":1,\"imgUrl\":\"http://media.example/bg/bg1.png\",\"belongToEnum\":\"BELONG_TO_SYSTEM\"}]}");
        BeautyPigeonContent content = new BeautyPigeonContent();
        content.pigeon = picture(new File(files, "temp"), "pigeon.png");
        content.eye = picture(new File(files, "temp"), "eye.png");
        content.title = "金鹏鸽舍";
        content.ringNumber = "2023-01-0123456";
        content.content = "春季500公里 第8名";
        Intent intent = new Intent().putExtra("data", content).putExtra("info", new BeautyPigeonPackageInfo());
        BeautyPigeonEditActivity activity = Robolectric.buildActivity(BeautyPigeonEditActivity.class, intent).setup().get();
        ImageView background = activity.findViewById(R.id.bg);
        assertTrue(ScreenTestSupport.waitUntil(() -> background.getDrawable() != null));
        assertEquals("0", server.request("/personal/photoMember/getPhotoWallpaperList.html").fields.get("imageType"));
        // the pigeon and its eye are placed on the stage (half a second after opening)
        assertTrue(ScreenTestSupport.waitUntil(() -> placed(activity.findViewById(R.id.container))));
        return activity;
    }

    @Test
    public void laysOutTheArtPhotoAndRendersIt() throws Exception {
        BeautyPigeonEditActivity activity = open();
        ViewGroup stage = activity.findViewById(R.id.container);
        int laidOut = stage.getChildCount();
        // the title and ring number are set in their fonts (the app's font assets)
        for (int i = 0; i < laidOut; i++) {
            if (stage.getChildAt(i) instanceof TextStickerView && ((TextStickerView) stage.getChildAt(i)).getFontTypefacePath() != null) {
                TextStickerView text = (TextStickerView) stage.getChildAt(i);
                assertEquals(Typeface.createFromAsset(activity.getAssets(), text.getFontTypefacePath()), text.mPaint.getTypeface());
            }
        }
        activity.findViewById(R.id.add_text).performClick();
        assertEquals(laidOut + 1, stage.getChildCount());
        assertTrue(activity.findViewById(R.id.undo).isEnabled());
        activity.findViewById(R.id.undo).performClick();
        assertEquals(laidOut, stage.getChildCount());
        assertFalse(activity.findViewById(R.id.undo).isEnabled());
        activity.findViewById(R.id.redo).performClick();
        assertEquals(laidOut + 1, stage.getChildCount());

        activity.findViewById(R.id.save).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyPigeonEditPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(preview.getStringExtra("image")).isFile());
        assertEquals("金鹏鸽舍", ((BeautyPigeonContent) preview.getSerializableExtra("data")).title);
    }

    /** A text added, typed in and confirmed is taken back step by step until nothing is left to undo. */
    @Test
    public void aTypedTextIsUndoneToTheEnd() throws Exception {
        BeautyPigeonEditActivity activity = open();
        ViewGroup stage = activity.findViewById(R.id.container);
        int laidOut = stage.getChildCount();
        addText(activity, "鸽王");
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.ok) != null));
        activity.findViewById(R.id.ok).performClick();
        while (activity.findViewById(R.id.undo).isEnabled()) {
            activity.findViewById(R.id.undo).performClick();
        }
        assertEquals(laidOut, stage.getChildCount());
    }

    /** The text panel stands under the photo, its colours in a row on the screen, each in the colour it gives. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aTextTakesAColourFromThePanelUnderThePhoto() throws Exception {
        BeautyPigeonEditActivity activity = open();
        addText(activity, "鸽王");
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.color_7) != null
                && activity.findViewById(R.id.color_7).getWidth() > 0));

        assertTrue(activity.findViewById(R.id.container).getHeight() > 0); // the photo keeps its room
        View seventh = activity.findViewById(R.id.color_7);
        Rect shown = new Rect();
        assertTrue(seventh.getGlobalVisibleRect(shown) && shown.width() == seventh.getWidth());
        assertEquals(0xFF3BD0D9, ((ColorDrawable) seventh.getBackground()).getColor());
        activity.findViewById(R.id.color_3).performClick();
        assertEquals("EF0000", activity.currentEditTextStickerView.getTextColorValue());
    }

    /** The 字体 page: the typeface cells stand side by side on the screen (each its named picture); a tap sets the font. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aTextTakesATypefaceFromTheCellsOnTheScreen() throws Exception {
        BeautyPigeonEditActivity activity = open();
        addText(activity, "鸽王");
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.viewpager) != null));
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1); // 字体
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.recycler) != null
                && ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recycler)).getChildCount() > 0));

        androidx.recyclerview.widget.RecyclerView cells = activity.findViewById(R.id.recycler);
        assertEquals(6, cells.getChildCount()); // all six laid out on the screen
        View fifth = cells.getChildAt(4); // 汉真广标, in the third column
        Rect shown = new Rect();
        assertTrue(fifth.getGlobalVisibleRect(shown) && shown.width() == fifth.getWidth());
        fifth.performClick();
        assertEquals("fonts/hanzhenguangbiao.ttf", activity.currentEditTextStickerView.getFontTypefacePath());
        // 排版's bars each stand in a row after their caption (字间距, 行间距; they stood bare at the left edge)
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.space_seek_bar) != null
                && activity.findViewById(R.id.space_seek_bar).getWidth() > 0 && activity.findViewById(R.id.space_seek_bar).getLeft() > 0));
    }

    /** 调整: the five adjustments (亮度 … 锐化) stand side by side on the screen, each with room for its word. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theAdjustmentsAllShowOnTheScreen() throws Exception {
        BeautyPigeonEditActivity activity = open();
        activity.findViewById(R.id.add_modify).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.shapen) != null
                && activity.findViewById(R.id.shapen).getWidth() > 0));

        TextView sharpen = activity.findViewById(R.id.shapen);
        Rect shown = new Rect();
        assertTrue(sharpen.getGlobalVisibleRect(shown) && shown.width() == sharpen.getWidth());
        // each word (a Chinese character is one em wide as a phone draws it) beside its radio mark fits in the row
        float needed = 0;
        for (int id : new int[]{R.id.lum, R.id.sewen, R.id.hue, R.id.saturation, R.id.shapen}) {
            TextView choice = activity.findViewById(id);
            needed += choice.getCompoundPaddingLeft() + choice.getCompoundPaddingRight()
                    + choice.getTextSize() * choice.getText().length();
        }
        assertTrue(needed <= ((View) sharpen.getParent()).getWidth());
    }

    /** The eye's mirror handle keeps the tap (it went on to the pigeon under it), and a tap on the bare photo then hides the eye's frame (it stayed); the hidden handle no longer flips it. */
    @Test
    public void aTapBesideTheMirroredEyeHidesItsFrame() throws Exception {
        BeautyPigeonEditActivity activity = open();
        ViewGroup stage = activity.findViewById(R.id.container);
        PigeonEyeStickerView eye = null;
        for (int i = 0; i < stage.getChildCount(); i++) {
            if (stage.getChildAt(i) instanceof PigeonEyeStickerView) eye = (PigeonEyeStickerView) stage.getChildAt(i);
        }
        PigeonEyeStickerItem item = eye.getCurrentItem();
        stage.draw(new Canvas(Bitmap.createBitmap(stage.getWidth(), stage.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(stage, item.dstRect.centerX(), item.dstRect.centerY()); // the eye is selected
        assertTrue(item.isDrawHelpTool);
        tap(stage, item.detectMirrorRect.left + 5, item.detectMirrorRect.bottom - 5);
        assertTrue(item.isMirror() && item.isDrawHelpTool); // mirrored, still selected (not the pigeon under the handle)
        tap(stage, eye.getWidth() - 5, eye.getHeight() - 5); // the bare corner of the photo
        assertFalse(item.isDrawHelpTool);
        tap(stage, item.detectMirrorRect.left + 5, item.detectMirrorRect.bottom - 5); // the hidden handle's place
        assertTrue(item.isMirror());
    }

    /** A tap on the pigeon's top-left corner while its frame is hidden selects it and does not flip it (the hidden mirror handle flipped it); the next tap there flips it. */
    @Test
    public void aTapOnTheUnselectedPigeonsCornerDoesNotFlipIt() throws Exception {
        BeautyPigeonEditActivity activity = open();
        ViewGroup stage = activity.findViewById(R.id.container);
        PigeonStickerItem item = null;
        for (int i = 0; i < stage.getChildCount(); i++) {
            if (stage.getChildAt(i) instanceof PigeonStickerView) item = ((PigeonStickerView) stage.getChildAt(i)).getCurrentItem();
        }
        assertFalse(item.isDrawHelpTool);
        tap(stage, item.helpBox.left + 10, item.helpBox.top + 10);
        assertFalse(item.isMirror());
        assertTrue(item.isDrawHelpTool);
        tap(stage, item.helpBox.left + 10, item.helpBox.top + 10);
        assertTrue(item.isMirror());
    }

    /** A finger's touch (down, up) on the stage, as the window hands it on. */
    private static void tap(ViewGroup stage, float x, float y) {
        long now = SystemClock.uptimeMillis();
        stage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a text sticker as the user does: 添加文字, the words typed in its dialog, 确定. */
    private static void addText(BeautyPigeonEditActivity activity, String words) {
        activity.findViewById(R.id.add_text).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ScreenTestSupport.latestDialog() != null
                && ScreenTestSupport.latestDialog().findViewById(R.id.input) != null));
        ((EditText) ScreenTestSupport.latestDialog().findViewById(R.id.input)).setText(words);
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
    }
}
