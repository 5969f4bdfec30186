/*
 * Checks the art-photo history screen against a local SougeServer. setUp scripts a record list of
 * two photos, starts the activity and waits until both rows are bound. Each test then clicks views
 * on the screen and reads back either what the activity sent, through server.request(path).fields,
 * or what it showed, through dialogs and toasts. Every test after the first clicks manage before
 * selecting, deleting or saving, and those actions are only checked in that mode.
 */
package com.belrorel.souge.ui.beautyPigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** P-08: my art-photo history; select all and delete; save the selected photos to the album. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BeautyPigeonHistoryActivityTest {

    private SougeServer server;
    private BeautyPigeonHistoryActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        // The server is started, and the key and the list answer are set, before the activity is
        // built, so the activity's first request finds them in place.
        server = ScreenTestSupport.start();
        SGTXTaskManager.getInstance().setKey("key-08");
        // Two records with ids 12 and 15; each secondUrl points back at the local server, so
        // fetching it reaches this test's server rather than the network.
        server.answer("/personal/photoMember/getMemberPhotoRecordList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":12,\"firstUrl\":\"http://img.example/1.jpg\",\"secondUrl\":\"" + server.url() + "photos/1.jpg\",\"scale\":0},"
                + "{\"id\":15,\"firstUrl\":\"http://img.example/2.jpg\",\"secondUrl\":\"" + server.url() + "photos/2.jpg\",\"scale\":1}]}");
        Aria.init(RuntimeEnvironment.getApplication()); // as the application's SDK start does
        activity = Robolectric.buildActivity(BeautyPigeonHistoryActivity.class).setup().get();
        recycler = activity.findViewById(R.id.recycler);
        // Waiting for a view holder at position 1 ensures both records are laid out before any
        // test clicks a row or reads the adapter.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(1) != null));
    }

    @Test
    public void theFinishedPhotosAreRequestedAndListed() {
        // The list is asked for with drafted=false and with the session key set in setUp.
        assertEquals("false", server.request("/personal/photoMember/getMemberPhotoRecordList.html").fields.get("drafted"));
        assertEquals("key-08", server.request("/personal/photoMember/getMemberPhotoRecordList.html").fields.get("key"));
        // The two records answered in setUp become two adapter items.
        assertEquals(2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void selectingAllAndDeletingSendsEveryId() {
        server.answer("/personal/photoMember/deleteMemberPhotoRecords.html", "{\"status\":\"success\"}");
        activity.findViewById(R.id.manage).performClick();
        // In manage mode select_all marks both rows, so the selected count reads 2.
        activity.findViewById(R.id.select_all).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.select_num)).getText().toString());
        activity.findViewById(R.id.delete).performClick();

        Dialog dialog = ScreenTestSupport.latestDialog();
        assertEquals("确认删除所选艺术照", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Only confirming the dialog sends the delete request.
        dialog.findViewById(R.id.ok).performClick();

        // The wait ends on either an emptied list or a recorded delete request; the next line
        // still requires the request, so an emptied list without a request fails.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 0
                || server.request("/personal/photoMember/deleteMemberPhotoRecords.html") != null));
        // Both ids are sent in list order and joined by a comma: 12 then 15.
        assertEquals("12,15", server.request("/personal/photoMember/deleteMemberPhotoRecords.html").fields.get("memberPhotoRecordIds"));
    }

    @Test
    public void savingTheTwoSelectedPhotosStartsTheirDownload() {
        // the phone's camera folder, where the album's photos are
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        activity.findViewById(R.id.manage).performClick();
        // In manage mode a row click selects that row; the wait before the second click makes sure
        // position 1 still has a bound holder.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.findViewHolderForAdapterPosition(1) != null));
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the 保存 that shows while photos are selected
        View save = activity.findViewById(R.id.save);
        // Save is checked as shown only once two rows are selected.
        assertTrue(save.isShown());
        save.performClick();

        Dialog download = ScreenTestSupport.latestDialog();
        // The progress title counts the first of the two selected photos.
        assertEquals("正在下载（1/2）", ((TextView) download.findViewById(R.id.title)).getText().toString());
        // the batch ends within this test (the test's storage reports no free space, so Aria fails it), so no
        // download calls back into a later test's start
        assertTrue(ScreenTestSupport.waitUntil(() -> !download.isShowing()));
    }

    @Test
    public void deletingWithNothingSelectedAsksForASelection() {
        // With nothing selected the delete click stops at a toast, and assertNull shows that no
        // delete request reached the server.
        activity.findViewById(R.id.manage).performClick();
        activity.findViewById(R.id.delete).performClick();
        assertEquals("请选择要删除的图片", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/personal/photoMember/deleteMemberPhotoRecords.html"));
    }
}
