/*
 * Drives the host's add-lot dialog under Robolectric with a stub server; show opens it for live id
 * 12 and chat room room-12, and type fills its five text fields. Tests click the confirm button
 * and read the recorded add request. Prices typed in yuan arrive multiplied by 100. A video picked
 * without images is uploaded first, with a timestamp that the add request repeats. A bid step
 * under 10 yuan is refused by a toast, and no request is sent.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.fragment.LiveLivingAddPigeonFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** L-46: the host adds a lot while live (data = liveId, id = chat room); prices are typed in yuan, sent in fen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveLivingAddPigeonFragmentTest {

    /**
     * Each saving test registers an answer for this endpoint before showing the dialog; the
     * refusal test registers none and checks that it was never called.
     */
    private static final String PATH = "/live/host/addLiveAuctionPigeon.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    /**
     * executePendingTransactions makes the show happen now, so getDialog returns the shown dialog
     * rather than null.
     */
    private Dialog show() {
        LiveLivingAddPigeonFragment fragment = new LiveLivingAddPigeonFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("data", 12L);
        bundle.putString("id", "room-12");
        fragment.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "LiveLivingAddPigeonFragment");
        screen.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }

    /**
     * Fields are filled as typed yuan strings: title, content, starting price, bid step and
     * freight, in that order.
     */
    private void type(Dialog dialog, String title, String content, String price, String step, String freight) {
        ((EditText) dialog.findViewById(R.id.title)).setText(title);
        ((EditText) dialog.findViewById(R.id.content)).setText(content);
        ((EditText) dialog.findViewById(R.id.price)).setText(price);
        ((EditText) dialog.findViewById(R.id.step)).setText(step);
        ((EditText) dialog.findViewById(R.id.freight)).setText(freight);
    }

    @Test
    public void savesTheLotForThisLiveWithPricesInFen() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"id\":501}}");
        Dialog dialog = show();
        // 500, 50 and 20 yuan are expected below as 50000, 5000 and 2000 fen, each value
        // multiplied by 100.
        type(dialog, "2023春季冠军后代", "血统纯正", "500", "50", "20");
        // 关闭 shows its word (it was a bare grey square)
        assertEquals("关闭", ScreenTestSupport.wordOn(dialog.findViewById(R.id.close)));
        // and it is a framed button (a bare grey word before)
        assertNotNull(dialog.findViewById(R.id.close).getBackground());
        dialog.findViewById(R.id.btn).performClick();

        assertTrue(LiveTestSupport.waitUntil(() -> server.request(PATH) != null));
        SougeServer.Recorded request = server.request(PATH);
        assertEquals("2023春季冠军后代", request.fields.get("auctionTitle"));
        assertEquals("50000", request.fields.get("beginPrice"));
        assertEquals("5000", request.fields.get("eachAddPrice"));
        assertEquals("2000", request.fields.get("transportationExpenses"));
        assertEquals("12", request.fields.get("liveId"));
        assertEquals("room-12", request.fields.get("chatroomId"));
    }

    @Test
    public void aPriceWithCentsIsSentToTheCent() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"id\":502}}");
        Dialog dialog = show();
        // 20.30 yuan times 100 gives 2030, so the expected value checks that the cents are kept
        // rather than dropped.
        type(dialog, "2023春季冠军后代", "血统纯正", "20.30", "50", "20");
        dialog.findViewById(R.id.btn).performClick();

        assertTrue(LiveTestSupport.waitUntil(() -> server.request(PATH) != null));
        assertEquals("2030", server.request(PATH).fields.get("beginPrice"));
    }

    @Test
    public void aVideoWithoutImagesIsUploadedWithTheLotsTimeStamp() throws Exception {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"id\":503}}");
        Dialog dialog = show();
        // The file only needs to exist with an mp4 name; the mime type set below is what marks the
        // pick as a video.
        File video = new File(Files.createTempDirectory("lot").toFile(), "pigeon.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(video.getPath());
        media.setMimeType("video/mp4");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        ((FragmentActivity) SGTXTaskManager.getInstance().getCurrentContext()).getSupportFragmentManager()
                .findFragmentByTag("LiveLivingAddPigeonFragment").onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Fields are typed after the picked video is delivered, so the confirm click sees both the
        // media and valid text.
        type(dialog, "2023春季冠军后代", "血统纯正", "500", "50", "20");
        dialog.findViewById(R.id.btn).performClick();

        assertTrue(LiveTestSupport.waitUntil(() -> server.request(PATH) != null));
        // The video upload must have happened and carried a timestamp, and the add request must
        // carry the same timestamp, which ties the uploaded video to this lot.
        SougeServer.Recorded upload = server.request("/personal/auctionTrade/uploadAuctionVideo.html");
        assertNotNull(upload);
        assertNotNull(upload.fields.get("timestamp"));
        assertEquals(upload.fields.get("timestamp"), server.request(PATH).fields.get("timestamp"));
    }

    @Test
    public void aStepBelowTenYuanIsRefused() {
        Dialog dialog = show();
        // Only the step, 5 yuan, is under the 10-yuan minimum the toast names; the other fields
        // are valid, so the step alone causes the refusal.
        type(dialog, "2023春季冠军后代", "血统纯正", "500", "5", "20");
        // 添加 and 确定 side by side in the sheet's bottom bar, 羽色 a caption beside its chosen value (they stood as plain rows and bare words)
        LiveTestSupport.waitUntil(() -> dialog.findViewById(R.id.add).getWidth() > 0);
        // The wait just above lets the bottom bar lay out, so add has a width before positions are
        // compared; its result is not asserted.
        LiveTestSupport.assertOnOneLine(dialog.getWindow().getDecorView(), R.id.add, R.id.btn);
        // The caption is taken as the first child of yuse's parent, so this check depends on the
        // caption staying first in that container.
        android.view.View caption = ((android.view.ViewGroup) dialog.findViewById(R.id.yuse).getParent()).getChildAt(0);
        assertTrue(caption instanceof android.widget.TextView && "羽色".equals(((android.widget.TextView) caption).getText().toString()));
        dialog.findViewById(R.id.btn).performClick();
        // The toast appears after the click, so the test waits for one before reading its text.
        LiveTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("加价幅度不能少于10元", ShadowToast.getTextOfLatestToast());
        // No recorded request shows the step check stopped the save before any network call.
        assertNull(server.request(PATH));
    }
}
