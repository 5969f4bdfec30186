/*
 * Walks creating a live that starts now across its two screens and checks the requests the cover
 * step sends. The first screen takes a title typed with spaces around it, turns on the owner-intro
 * switch and fills in the intro. On the cover step, a picked image's cut path goes to the sticker
 * screen, and the sticker file comes back and is uploaded. Then addLive is answered with live id
 * 88, and the host live screen must open with that id. setUp logs in, clears the second screen's
 * static createLiving flag and resets the picker's double-click guard. The second test shows the
 * intro switch makes an empty intro a refusal.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.host.HostLiveActivity;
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

/**
 * L-42: create a live that starts now: title and owner intro, a cover (picked, then decorated on the
 * sticker screen), the cover uploaded, the live created, and the host's live screen opened with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SougeApplication.class)
public class LiveCreateImmediatelyFirstStepActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-host", "鸽友老王", "key-host");
        // createLiving is a static flag on the second screen, so it is set to false before each
        // test instead of carrying over from a previous one.
        LiveCreateImmediatelySecondStepActivity.createLiving = false;
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime"); // the picker's double-click guard
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void createsTheLiveWithTheDecoratedCover() throws Exception {
        // The canned answer nests the live under value.live with id 88, and that id is what the
        // host screen's LiveRoom must carry.
        server.answer("/live/host/addLive.html", "{\"status\":\"success\",\"value\":{\"live\":{\"id\":88,\"liveTitle\":\"春季幼鸽直播\"}}}");
        LiveCreateImmediatelyFirstStepActivity first = Robolectric.buildActivity(LiveCreateImmediatelyFirstStepActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.title)).setText(" 春季幼鸽直播 ");
        // each switch stands beside its word (匿名拍卖; they stood as bare lines under the fields)
        android.view.ViewGroup row = (android.view.ViewGroup) first.findViewById(R.id.btn_anonymous).getParent();
        // The anonymous switch's row must start with a group whose first child reads 匿名拍卖.
        assertTrue(row.getChildAt(0) instanceof android.view.ViewGroup
                && "匿名拍卖".equals(((android.widget.TextView) ((android.view.ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString()));
        // Turning this switch on makes the intro required, as
        // withTheIntroSwitchedOnAnEmptyIntroIsRefused shows.
        first.findViewById(R.id.switch_btn).performClick();
        ((EditText) first.findViewById(R.id.content)).setText("三十年老鸽舍");
        first.findViewById(R.id.btn).performClick();
        Intent second = shadowOf(first).getNextStartedActivity();

        LiveCreateImmediatelySecondStepActivity cover = Robolectric.buildActivity(LiveCreateImmediatelySecondStepActivity.class, second).setup().get();
        // the cover step's button (开始直播 / 发布预告) stands as a button in the bottom bar (确定 was a plain word under a 48 dp square)
        assertTrue(cover.findViewById(R.id.btn).getBackground() != null);
        cover.findViewById(R.id.img).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(cover).getNextStartedActivityForResult();
        LocalMedia picked = new LocalMedia();
        // The cut path set here is what the sticker screen must receive as CutPath.
        picked.setCutPath("/sdcard/cut.jpg");
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(picked);
        shadowOf(cover).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        ShadowActivity.IntentForResult sticker = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(StickerViewActivity.class.getName(), sticker.intent.getComponent().getClassName());
        assertEquals("/sdcard/cut.jpg", sticker.intent.getStringExtra("CutPath"));
        // The title reaches the sticker screen without the spaces it was typed with.
        assertEquals("春季幼鸽直播", sticker.intent.getStringExtra("title"));
        File stuck = File.createTempFile("sticker", ".jpg");
        Files.write(stuck.toPath(), new byte[]{1, 2, 3});
        shadowOf(cover).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("StickPath", stuck.getPath()));
        // Empties the started-activity queue, so the wait below sees only the activity started
        // after the button press.
        while (shadowOf(cover).getNextStartedActivity() != null) {
            // the picker and the sticker screen, done with
        }
        cover.findViewById(R.id.btn).performClick();

        Intent[] host = new Intent[1];
        // The one-slot array keeps the intent the lambda polled, because getNextStartedActivity
        // removes it from the queue.
        assertTrue(ScreenTestSupport.waitUntil(() -> (host[0] = shadowOf(cover).getNextStartedActivity()) != null));
        assertEquals(HostLiveActivity.class.getName(), host[0].getComponent().getClassName());
        assertEquals(88L, ((LiveRoom) host[0].getSerializableExtra("data")).live.id);
        SougeServer.Recorded upload = server.request("/images/uploadImg.html");
        assertEquals("17", upload.fields.get("type"));
        SougeServer.Recorded live = server.request("/live/host/addLive.html");
        // addLive reuses the upload's timestamp. The intro is sent because its switch is on, and
        // isAnonymous stays false because btn_anonymous was never tapped.
        assertEquals(upload.fields.get("timestamp"), live.fields.get("timestamp"));
        assertEquals("春季幼鸽直播", live.fields.get("liveTitle"));
        assertEquals("三十年老鸽舍", live.fields.get("introduction"));
        // A live that starts now is sent as 0, while the preview flow sends 1.
        assertEquals("0", live.fields.get("liveTypeEnum"));
        assertEquals("false", live.fields.get("isAnonymous"));
    }

    @Test
    public void withTheIntroSwitchedOnAnEmptyIntroIsRefused() {
        LiveCreateImmediatelyFirstStepActivity first = Robolectric.buildActivity(LiveCreateImmediatelyFirstStepActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.title)).setText("春季幼鸽直播");
        first.findViewById(R.id.switch_btn).performClick();
        // With the intro switched on but left empty, pressing next shows 请输入鸽主简介 and starts
        // nothing.
        first.findViewById(R.id.btn).performClick();

        assertEquals("请输入鸽主简介", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(first).getNextStartedActivity());
    }
}
