/*
 * Drives the cover sticker screen end to end. coverIntent writes a real PNG and passes its path
 * together with a title, and the activity places a text sticker carrying that title. A tap on the
 * sticker opens an edit dialog whose text feeds back into the sticker, and the next button returns
 * the saved picture's path. The second test swaps RxJava's computation scheduler for a
 * TestScheduler, so the delayed first sticker never arrives. tearDown clears that swap after every
 * test, so each test starts on the default scheduler.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.xiaopo.flying.sticker.StaticStickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;

/**
 * L-44: put a text sticker on a live's cover: the live's title comes as the sticker's text, a tap on
 * the sticker opens the editor, the typed text replaces it (sensitive words starred on saving), and the
 * decorated picture goes back as "StickPath".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class StickerViewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Shared screen setup; its return value is not kept because this screen's checks are all
        // local.
        ScreenTestSupport.start();
    }

    /** As LiveCreate* opens it: the live's title and the cut cover's path. */
    private static Intent coverIntent() throws Exception {
        File cut = File.createTempFile("cut", ".png");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            // A 70 by 90 bitmap compressed at quality 100, so CutPath names a file the activity
            // can decode; try-with-resources closes the stream before the path is handed over.
            Bitmap.createBitmap(70, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(RuntimeEnvironment.getApplication(), StickerViewActivity.class)
                .putExtra("title", "春季幼鸽直播").putExtra("CutPath", cut.getPath());
    }

    @Test
    public void editsTheStickerTextAndReturnsTheDecoratedCover() throws Exception {
        Intent intent = coverIntent();
        StickerViewActivity activity = Robolectric.buildActivity(StickerViewActivity.class, intent).setup().get();
        StaticStickerView stickers = activity.findViewById(R.id.sticker_view);
        // The first sticker is added asynchronously, so the test waits for a current sticker
        // before reading it.
        assertTrue(ScreenTestSupport.waitUntil(() -> stickers.getCurrentSticker() != null));
        assertEquals("春季幼鸽直播", ((TextSticker) stickers.getCurrentSticker()).getText());
        // the stickers to add stand in rows of four (each its picture over its word)
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.sticker1, R.id.sticker2, R.id.sticker3, R.id.sticker4);

        // The mapped center is the sticker's center in view coordinates, so a down and an up
        // there, 10 ms apart, land on it as a tap.
        PointF center = stickers.getCurrentSticker().getMappedCenterPoint();
        long now = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, center.x, center.y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, center.x, center.y, 0));
        // The tap shows the editor through a fragment transaction; running it now lets
        // findFragmentByTag return the editor.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment editor = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveStickerEditFragment");
        EditText text = editor.getDialog().findViewById(R.id.content);
        assertEquals("春季幼鸽直播", text.getText().toString());
        // 赌博 is the word expected to be starred once saved; the sticker shows it unchanged until
        // then.
        text.setText("周六开拍 赌博");
        // Waits for the typed text to reach the sticker before the dialog's button is pressed.
        ScreenTestSupport.waitUntil(() -> "周六开拍 赌博".equals(((TextSticker) stickers.getCurrentSticker()).getText()));
        editor.getDialog().findViewById(R.id.btn).performClick();
        activity.findViewById(R.id.sticker_next).performClick();

        // The two characters of the word become two stars, and the rest of the text stays as
        // typed.
        assertEquals("周六开拍 **", ((TextSticker) stickers.getCurrentSticker()).getText());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The decorated picture is written to a file whose path comes back as StickPath; a nonzero
        // length shows something was written.
        File decorated = new File(shadowOf(activity).getResultIntent().getStringExtra("StickPath"));
        assertTrue(decorated.length() > 0);
        assertTrue(activity.isFinishing());
    }

    @After
    public void tearDown() {
        // Null restores the default computation scheduler for later tests.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void nextBeforeTheFirstStickerIsAddedStillReturnsTheCover() throws Exception {
        Intent intent = coverIntent();
        // the first sticker comes 500 ms after the screen opens; the user taps 下一步 within them
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        StickerViewActivity activity = Robolectric.buildActivity(StickerViewActivity.class, intent).setup().get();
        // Pressed before any sticker exists; the result must still carry a written cover.
        activity.findViewById(R.id.sticker_next).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("StickPath")).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
