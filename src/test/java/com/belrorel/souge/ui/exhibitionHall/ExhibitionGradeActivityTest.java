/*
 * Checks the race-results list as a visitor sees it: the base info names owner-7 as the hall's
 * uid, and setUp starts the server without signing in. The first test feeds a page of two results
 * and checks the first row's title, the hidden add button, and the uid and pageNum of the first
 * page request. The second test feeds an empty page and expects the no-more toast.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** P-39: a visitor browses a hall's race results. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionGradeActivityTest {

    /**
     * Paged results path, used both for the canned reply and to find the recorded request.
     */
    private static final String PAGE = "/personal/showHallGameScore/loadShowHallGameScorePage.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AreaTestSupport.start();
    }

    private ExhibitionGradeActivity open() {
        ExhibitionBaseInfo info = new ExhibitionBaseInfo();
        info.id = 31L;
        info.uid = "owner-7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionGradeActivity.class);
        intent.putExtra("data", info);
        return Robolectric.buildActivity(ExhibitionGradeActivity.class, intent).setup().get();
    }

    @Test
    public void aVisitorSeesTheResultsOfTheHallOwnerWithoutTheAddButton() {
        server.answer(PAGE, "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":["
                + "{\"id\":1,\"title\":\"2023秋季赛 冠军\",\"createTime\":1700000000000},"
                + "{\"id\":2,\"title\":\"2022春季赛 第8名\",\"createTime\":1650000000000}]}}");
        ExhibitionGradeActivity activity = open();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Both the adapter count and the laid-out children are awaited, because getChildAt(0)
        // needs a bound row view, not just loaded data.
        assertTrue(AreaTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() >= 2
                && recycler.getChildCount() >= 2));

        TextView firstTitle = recycler.getChildAt(0).findViewById(R.id.title);
        assertEquals("2023秋季赛 冠军", firstTitle.getText().toString());
        // GONE rather than INVISIBLE, so for a visitor the add button takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.add).getVisibility());
        // firstRequest is used because paging may send more than one request, and the first must
        // ask for page 0 of the owner's results.
        SougeServer.Recorded request = server.firstRequest(PAGE);
        assertEquals("owner-7", request.fields.get("uid"));
        assertEquals("0", request.fields.get("pageNum"));
    }

    @Test
    public void anEmptyFirstPageSaysThereIsNoMore() {
        // An empty list with hasNextPage false on the very first page is the case this toast
        // covers.
        server.answer(PAGE, "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":[]}}");
        open();
        assertTrue(AreaTestSupport.waitUntil(() -> ShadowToast.showedToast("没有更多了")));
    }
}
