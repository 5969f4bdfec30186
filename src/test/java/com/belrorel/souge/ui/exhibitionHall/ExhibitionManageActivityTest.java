/*
 * One test walks a folder list through add, rename and delete. setUp logs in and scripts the
 * directory list, with one folder of id 3, plus answers for the three changes. Each action opens a
 * dialog; the test types a name or confirms, then waits for the recorded request and checks its
 * fields. The steps share one list row, so their order matters: rename and delete both act on the
 * row at position 0, which the test treats as the folder with id 3.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-51: add, rename and delete my hall's folders. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionManageActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // The info string is shown as sent; the single folder has id 3, which the rename and
        // delete requests must name.
        server.answer("/personal/showHallDirectory/getDirectoryList.html", "{\"status\":\"success\",\"value\":{"
                + "\"shallHallInfo\":\"已建目录1/5个\",\"showHallDirectoryList\":[{\"id\":3,\"name\":\"种鸽\",\"quantity\":4}]}}");
        // Add and update answer with ids, while delete answers with the shared success body.
        server.answer("/personal/showHallDirectory/addDirectory.html", "{\"status\":\"success\",\"value\":{\"id\":4}}");
        server.answer("/personal/showHallDirectory/updateDirectory.html", "{\"status\":\"success\",\"value\":{\"id\":3}}");
        server.answer("/personal/showHallDirectory/deleteDirectory.html", SougeServer.SUCCESS);
    }

    /** Types the name into the folder dialog that is open and confirms it. */
    private static void enterName(String name) {
        // The dialog's views are found through its window's decor view; latestDialog must be the
        // folder dialog, so this runs right after that dialog opens.
        View dialog = ScreenTestSupport.latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.title)).setText(name);
        dialog.findViewById(R.id.btn).performClick();
    }

    @Test
    public void addsRenamesAndDeletesFolders() {
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.uid = "me-1";
        info.usedDirectoryNum = 1;
        info.totalDirectoryNum = 5;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionManageActivity.class);
        intent.putExtra("data", info);
        ExhibitionManageActivity activity = Robolectric.buildActivity(ExhibitionManageActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waits for the single row and the server's info text together, since both come from the
        // same async answer.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() == 1
                && "已建目录1/5个".contentEquals(((TextView) activity.findViewById(R.id.info)).getText())));

        activity.findViewById(R.id.add).performClick();
        Dialog add = ScreenTestSupport.latestDialog();
        enterName("赛鸽");
        // the folder dialog closes once the add is answered (the answer closes whichever folder dialog is open)
        assertTrue(ScreenTestSupport.waitUntil(() -> !add.isShowing()));
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/showHallDirectory/addDirectory.html") != null));
        assertEquals("赛鸽", server.request("/personal/showHallDirectory/addDirectory.html").fields.get("name"));

        recycler.getChildAt(0).findViewById(R.id.edit).performClick();
        Dialog edit = ScreenTestSupport.latestDialog();
        // The edit dialog is prefilled with the folder's current name.
        assertEquals("种鸽", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        enterName("种鸽2024");
        assertTrue(ScreenTestSupport.waitUntil(() -> !edit.isShowing()));
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/showHallDirectory/updateDirectory.html") != null));
        SougeServer.Recorded rename = server.request("/personal/showHallDirectory/updateDirectory.html");
        // Rename sends the folder id along with the new name.
        assertEquals("3", rename.fields.get("id"));
        assertEquals("种鸽2024", rename.fields.get("name"));

        recycler.getChildAt(0).findViewById(R.id.delete).performClick();
        // The delete click opens a confirm dialog, and its ok button sends the delete.
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/showHallDirectory/deleteDirectory.html") != null));
        // Delete names the folder under showHallDirectoryId rather than id.
        assertEquals("3", server.request("/personal/showHallDirectory/deleteDirectory.html").fields.get("showHallDirectoryId"));
    }
}
