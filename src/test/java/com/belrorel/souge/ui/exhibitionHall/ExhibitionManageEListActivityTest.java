/*
 * One test covers a folder's exhibit list and its pigeon search. The folder comes in the "data"
 * extra and the hall info in "info", and the list request carries the folder id. The test opens
 * the first exhibit's rank dialog, which shows the current rank, and saves a new rank. It then
 * follows the search button into the pigeon search screen, which queries the same page path with a
 * searchKey and the same folder id.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.enums.MemberStatusEnum;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-52: a folder's exhibits: set an exhibit's rank, and search the folder by pigeon name. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionManageEListActivityTest {

    /**
     * One path serves both the folder list and the search, so its answer is replaced before
     * searching.
     */
    private static final String PATH = "/personal/personalPigeon/loadShowHallDirectoryPigeonPage.html";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"id\":8,\"name\":\"红雨点\",\"rank\":5,\"showHallStatusEnum\":\"仅展示\"}]}}");
        server.answer("/personal/showHall/setShowHallPigeonSort.html", SougeServer.SUCCESS);
    }

    @Test
    public void ranksAnExhibitAndSearchesTheFolder() {
        ExhibitionDir dir = new ExhibitionDir();
        dir.id = 3L;
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.uid = "me-1";
        info.memberStatusEnum = MemberStatusEnum.MEMBER_IN;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionManageEListActivity.class);
        intent.putExtra("data", dir);
        intent.putExtra("info", info);
        ExhibitionManageEListActivity activity = Robolectric.buildActivity(ExhibitionManageEListActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waits for a bound row with its setting button, since the click below needs that button.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() >= 1 && recycler.getAdapter().getItemCount() >= 1 && recycler.getChildAt(0).findViewById(R.id.setting) != null));
        assertEquals("3", server.request(PATH).fields.get("showHallDirectoryId"));

        recycler.getChildAt(0).findViewById(R.id.setting).performClick();
        View dialog = ScreenTestSupport.latestDialog().getWindow().getDecorView();
        EditText rank = dialog.findViewById(R.id.content);
        // The dialog is prefilled with the exhibit's rank from the list answer, here 5.
        assertEquals("5", rank.getText().toString());
        rank.setText("1");
        dialog.findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/showHall/setShowHallPigeonSort.html") != null));
        SougeServer.Recorded sort = server.request("/personal/showHall/setShowHallPigeonSort.html");
        // pigeonId is the exhibit id 8 from the list answer.
        assertEquals("8", sort.fields.get("pigeonId"));
        assertEquals("1", sort.fields.get("rank"));

        activity.findViewById(R.id.search).performClick();
        Intent toSearch = shadowOf(activity).getNextStartedActivity();
        // The search screen is built from the intent the list started, so it carries the extras
        // the list gave it, including the folder id checked below.
        ExhibitionHallSearchPigeonActivity search = Robolectric.buildActivity(ExhibitionHallSearchPigeonActivity.class, toSearch).setup().get();
        // The empty answer is set after the search screen is built but before its search click, so
        // the search request receives it.
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":[]}}");
        ((EditText) search.findViewById(R.id.content)).setText("雨点");
        search.findViewById(R.id.search).performClick();
        // anyMatch scans every recorded request, because earlier requests to the same path carry
        // no searchKey.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals(PATH)
                && "雨点".equals(r.fields.get("searchKey")) && "3".equals(r.fields.get("showHallDirectoryId")))));
    }
}
