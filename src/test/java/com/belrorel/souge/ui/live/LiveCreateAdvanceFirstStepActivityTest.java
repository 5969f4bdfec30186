/*
 * Walks the two screens that schedule a preview live. The first screen takes start and end times
 * from a wheel dialog plus a title. The second takes a cover picked from the gallery and decorated
 * on the sticker screen, then uploads it and creates the live. Control passes between screens by
 * hand: the first screen's started intent builds the second, and the gallery and sticker results
 * are fed back with receiveResult. setUp pushes the picture library's double-click guard into the
 * past, so the cover tap is not dropped. The second test sets every wheel to its minimum and
 * expects a start in the past to be refused.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** L-43: schedule a preview live: start and end time, title, a decorated cover, then the live as a preview. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveCreateAdvanceFirstStepActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-host", "鸽友老王", "key-host");
        // lastClickTime is static in DoubleUtils. Setting it far in the past makes the next click
        // count as fresh, however soon it comes. Using Long.MIN_VALUE / 2 instead of MIN_VALUE
        // keeps "now minus lastClickTime" from overflowing: now + 2^62 still fits in a long.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime"); // the picker's double-click guard
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void schedulesAPreviewLiveForNextYear() throws Exception {
        LiveCreateAdvanceFirstStepActivity first = Robolectric.buildActivity(LiveCreateAdvanceFirstStepActivity.class).setup().get();
        // the chosen start time stands in its 开始时间 row, which opens the picker (the word stood apart, under the value)
        assertSame(first.findViewById(R.id.start_container), first.findViewById(R.id.start).getParent());
        first.findViewById(R.id.start_container).performClick();
        // pickers collects the wheels in view-tree order, so index 0 is taken as the year. Moving
        // it up one puts the start time in the future.
        NumberPicker year = pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).get(0);
        year.setValue(year.getValue() + 1);
        OrderTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The shown start text is kept so it can be compared with what the server receives as
        // advanceStartTime.
        String start = ((TextView) first.findViewById(R.id.start)).getText().toString();
        first.findViewById(R.id.end_container).performClick(); // opens at the start time
        // Confirming the end dialog unchanged makes the end equal to the start, which is why
        // advanceEndTime is also expected to equal start.
        OrderTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) first.findViewById(R.id.title)).setText("明年春季幼鸽拍卖预告");
        first.findViewById(R.id.btn).performClick();
        // The first screen hands its data on in this intent, and the intent then builds the cover
        // step.
        Intent next = shadowOf(first).getNextStartedActivity();

        LiveCreateAdvanceSecondStepActivity cover = Robolectric.buildActivity(LiveCreateAdvanceSecondStepActivity.class, next).setup().get();
        // the cover step's button (开始直播 / 发布预告) stands as a button in the bottom bar (确定 was a plain word under a 48 dp square)
        assertTrue(cover.findViewById(R.id.btn).getBackground() != null);
        cover.findViewById(R.id.img).performClick();
        // Tapping the cover starts the gallery for a result; a single empty LocalMedia serves as
        // the picked item.
        ShadowActivity.IntentForResult gallery = shadowOf(cover).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia());
        shadowOf(cover).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Receiving the gallery result starts the sticker screen for a result. Its answer carries
        // StickPath, which points to a real three-byte temp file so the upload has something to
        // read.
        ShadowActivity.IntentForResult sticker = shadowOf(cover).getNextStartedActivityForResult();
        File stuck = File.createTempFile("sticker", ".jpg");
        Files.write(stuck.toPath(), new byte[]{1, 2, 3});
        shadowOf(cover).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("StickPath", stuck.getPath()));
        cover.findViewById(R.id.btn).performClick();

        // The cover step finishes once the live is created, and only then are both requests
        // recorded and read.
        assertTrue(ScreenTestSupport.waitUntil(cover::isFinishing));
        SougeServer.Recorded live = server.request("/live/host/addLive.html");
        // The live is created with the same timestamp the cover upload used, which ties the two
        // requests together.
        assertEquals(server.request("/images/uploadImg.html").fields.get("timestamp"), live.fields.get("timestamp"));
        // A preview is sent as 1 here, while the live-now flow below sends 0.
        assertEquals("1", live.fields.get("liveTypeEnum"));
        assertEquals(start, live.fields.get("advanceStartTime"));
        assertEquals(start, live.fields.get("advanceEndTime"));
        assertEquals("明年春季幼鸽拍卖预告", live.fields.get("liveTitle"));
    }

    @Test
    public void aStartInThePastIsRefused() {
        LiveCreateAdvanceFirstStepActivity first = Robolectric.buildActivity(LiveCreateAdvanceFirstStepActivity.class).setup().get();
        first.findViewById(R.id.start_container).performClick();
        for (NumberPicker picker : pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            picker.setValue(picker.getMinValue()); // 1 January of this year, 00:00
        }
        OrderTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        first.findViewById(R.id.end_container).performClick();
        OrderTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) first.findViewById(R.id.title)).setText("去年的直播");
        // With the start set to the first minute of the year, pressing next shows the past-time
        // toast and starts no activity.
        first.findViewById(R.id.btn).performClick();

        assertEquals("开播时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(first).getNextStartedActivity());
    }

    /** The time dialog's wheels: year, month, day, hour, minute. */
    private static List<NumberPicker> pickers(View root, List<NumberPicker> found) {
        if (root instanceof NumberPicker) {
            found.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                pickers(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }
}
