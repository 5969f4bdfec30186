/*
 * Drives the folder screen under Robolectric in two modes: with a uid extra it acts as a picker
 * that finishes and returns the tapped folder, and without it a tap starts that folder's exhibit
 * list. setUp signs in and gives the folder-list path a reply of two folders, ids 3 and 4. open
 * builds the activity, waits until both rows are laid out and checks that the list request carried
 * the hall's uid, so each test can then tap rows by position.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-40: browse a hall's folders, or pick one of them (as the publish/edit screens do). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionDirActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        server.answer("/personal/showHallDirectory/getDirectoryList.html", "{\"status\":\"success\",\"value\":{"
                + "\"showHallDirectoryList\":[{\"id\":3,\"name\":\"种鸽\",\"quantity\":4},{\"id\":4,\"name\":\"赛鸽\",\"quantity\":0}]}}");
    }

    /**
     * The picker flag is the only difference between the two modes: the uid extra is added only
     * when it is true, while the base info always goes in data.
     */
    private Activity open(boolean picker) {
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.uid = "me-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionDirActivity.class);
        intent.putExtra("data", info);
        if (picker) {
            intent.putExtra("uid", "me-1");
        }
        Activity activity = Robolectric.buildActivity(ExhibitionDirActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waiting for exactly two children matches the two folders in the setUp reply; row()
        // indexes into these laid-out children, so a tap made before this point would find no row.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() == 2));
        assertEquals("me-1", server.request("/personal/showHallDirectory/getDirectoryList.html").fields.get("uid"));
        return activity;
    }

    /**
     * Returns the i-th laid-out child view, so i is a position in the list, not a folder id.
     */
    private static View row(Activity activity, int i) {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(i);
    }

    @Test
    public void pickingAFolderReturnsIt() {
        Activity activity = open(true);
        // Row 1 is the second folder in the reply, named 赛鸽 with id 4, which the result intent
        // must carry back.
        row(activity, 1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ExhibitionDir dir = (ExhibitionDir) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("赛鸽", dir.name);
    }

    @Test
    public void browsingOpensTheFolderForItsExhibits() {
        Activity activity = open(false);
        // In browse mode the add button is visible; the picker test makes no claim about it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add).getVisibility());
        // Row 0 is the folder with id 3, hence the 3L expected in the started intent's data extra.
        row(activity, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitionManageEListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3L, ((ExhibitionDir) started.getSerializableExtra("data")).id);
    }
}
