/*
 * Tests adding a pigeon to the loft without photos or video. The screen fetches an upload token
 * when it opens. openAndFill waits for that request, types a name and a ring number, and can also
 * pick a status from the status menu. Saving posts the form with the sign-in key; on success the
 * screen finishes and starts LoftAddPigeonAddedActivity. Without a status it only shows a toast.
 */
package com.belrorel.souge.ui.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** S-32: adding a pigeon to my loft (no photos or video: the form alone is saved). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAddPigeonActivityTest {

    /**
     * The form endpoint and the upload-token endpoint; setUp answers the token with tok for every
     * test.
     */
    private static final String ADD = "/personal/personalPigeon/addPigeonInfo.html";
    private static final String TOKEN = "/personal/getUploadToken.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-32", "鸽友", "key-32");
        server.answer(TOKEN, "{\"status\":\"success\",\"value\":\"tok\"}");
    }

    /**
     * With pickStatus false, no status is chosen, and the save must refuse.
     */
    private LoftAddPigeonActivity openAndFill(boolean pickStatus) {
        LoftAddPigeonActivity activity = Robolectric.buildActivity(LoftAddPigeonActivity.class).setup().get();
        // Waits for the token request the screen sends on opening, before any field is typed.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(TOKEN) != null));
        ((EditText) activity.findViewById(R.id.name)).setText("闪电");
        ((EditText) activity.findViewById(R.id.ring_num)).setText("2024-01-0001");
        if (pickStatus) {
            activity.findViewById(R.id.pigeon_status).performClick();
            // the status menu's 取消 stands apart at its foot, a grey band above it (it followed the choices)
            android.view.View cancel = ScreenTestSupport.latestDialog().findViewById(R.id.cancel);
            android.view.ViewGroup menu = (android.view.ViewGroup) cancel.getParent();
            // The view just before 取消 in its parent must not be a TextView, that is, not another
            // choice.
            assertTrue(!(menu.getChildAt(menu.indexOfChild(cancel) - 1) instanceof android.widget.TextView));
            // btn_1 is the first status, which is sent as pigeonStatusType 0.
            ScreenTestSupport.latestDialog().findViewById(R.id.btn_1).performClick();
        }
        return activity;
    }

    @Test
    public void savesTheFormAndOpensTheNextStep() {
        server.answer(ADD, "{\"status\":\"success\",\"value\":{\"id\":5,\"name\":\"闪电\",\"showHallDTO\":{}}}");
        LoftAddPigeonActivity activity = openAndFill(true);
        // a press before the upload token has come only fetches it: the user presses again
        for (int i = 0; i < 3 && !activity.isFinishing(); i++) {
            activity.findViewById(R.id.ok).performClick();
            // The result of each wait is not asserted; the check after the loop decides.
            ScreenTestSupport.waitUntil(activity::isFinishing);
        }
        assertTrue(activity.isFinishing());
        SougeServer.Recorded sent = server.request(ADD);
        assertEquals("闪电", sent.fields.get("name"));
        assertEquals("2024-01-0001", sent.fields.get("ringNum"));
        assertEquals("0", sent.fields.get("pigeonStatusType"));
        assertEquals("key-32", sent.fields.get("key"));
        // Success opens the next-step screen, named here by its class.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftAddPigeonAddedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAddPhotoAndAddVideoCellsShowAPlus() {
        LoftAddPigeonActivity activity = Robolectric.buildActivity(LoftAddPigeonActivity.class).setup().get();
        // The photo grid and the video grid are checked the same way.
        for (int list : new int[]{R.id.recycler, R.id.recycler_video}) {
            RecyclerView cells = activity.findViewById(list);
            // With no media, each grid holds only its add cell.
            assertTrue(ScreenTestSupport.waitUntil(() -> cells.getChildCount() == 1));
            ImageView add = cells.getChildAt(0).findViewById(R.id.grid_image_img);
            Bitmap icon = ((BitmapDrawable) add.getDrawable()).getBitmap();
            // The add icon's center pixel is white, where the plus is drawn.
            assertEquals(Color.WHITE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
    }

    @Test
    public void withoutAStatusNothingIsSent() {
        LoftAddPigeonActivity activity = openAndFill(false);
        activity.findViewById(R.id.ok).performClick();
        // The refusal appears as this toast.
        assertEquals("请选择信鸽状态", ShadowToast.getTextOfLatestToast());
        // No form reaches the server without a status.
        assertNull(server.request(ADD));
    }
}
