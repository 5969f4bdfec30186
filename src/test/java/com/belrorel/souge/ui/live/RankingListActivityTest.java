/*
 * Checks the live ranking screen against a fake server. Each test registers a canned JSON answer
 * for the board-list path and builds the activity through Robolectric's full lifecycle. It then
 * polls until the asynchronous load shows up in the recorded request or in the views. Layout
 * checks compare edge coordinates of laid-out views, so they only mean something once the awaited
 * view has a nonzero width.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.rankingList.RankingListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-34: the live rankings; the first tab is the rich list of today. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RankingListActivityTest {

    /**
     * The one endpoint every test here answers and inspects; the first tab loads from it as soon
     * as the screen opens.
     */
    private static final String PATH = "/live/getLiveTopBoardList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // Starts a fresh fake server for each test, so answers and recorded requests from one test
        // do not leak into the next.
        server = LiveTestSupport.start();
    }

    @Test
    public void opensOnTheDailyBoardOfTheFirstTab() {
        // Two rows with explicit rankStr values and no currentUserTopBoardInfo; this test checks
        // only the request and the header layout, not the rows.
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"liveTopBoardListDTOList\":["
                + "{\"eUserId\":\"a\",\"nickName\":\"第一名\",\"boardValueStr\":\"9999\",\"rankStr\":\"1\"},"
                + "{\"eUserId\":\"b\",\"nickName\":\"第二名\",\"boardValueStr\":\"888\",\"rankStr\":\"2\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingListActivity.class);
        // setup() runs create, start and resume, so the first tab's fetch is triggered without any
        // tap.
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class, intent).setup().get();

        // The fetch runs off the test thread, so the test polls for the request instead of reading
        // it at once.
        assertTrue(LiveTestSupport.waitUntil(() -> server.request(PATH) != null));
        SougeServer.Recorded request = server.request(PATH);
        // These are the values the first tab sends when nothing has been chosen; a change in the
        // default tab or mode shows up here.
        assertEquals("2", request.fields.get("topBoardTypeEnumId"));
        assertEquals("0", request.fields.get("topBoardModeEnumId"));
        // 返回 and 规则 stand in the title row with the board tabs, above the boards
        int[] back = new int[2], rule = new int[2], boards = new int[2];
        activity.findViewById(R.id.ranking_list_back).getLocationInWindow(back);
        activity.findViewById(R.id.ranking_list_rule).getLocationInWindow(rule);
        activity.findViewById(R.id.ranking_list_viewPager).getLocationInWindow(boards);
        // Index 1 of a window location is the y coordinate, so both header buttons must start
        // higher than the pager's top edge.
        assertTrue(back[1] < boards[1] && rule[1] < boards[1]);
    }

    @Test
    public void myOwnRankNameAndCoinsSideBySide() {
        // Adds currentUserTopBoardInfo, the source of the own-row fields read below (rank 12,
        // coins 345, name 我自己).
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"liveTopBoardListDTOList\":["
                + "{\"eUserId\":\"a\",\"nickName\":\"第一名\",\"boardValueStr\":\"9999\",\"rankStr\":\"1\"}],"
                + "\"currentUserTopBoardInfo\":{\"eUserId\":\"me\",\"nickName\":\"我自己\",\"boardValueStr\":\"345\",\"rankStr\":\"12\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingListActivity.class);
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class, intent).setup().get();

        // Waiting only for the text is not enough: a zero width means the row is not laid out yet,
        // and the edge comparisons below would be meaningless.
        assertTrue(LiveTestSupport.waitUntil(() -> {
            TextView name = activity.findViewById(R.id.tv_my_name);
            return name != null && "我自己".equals(name.getText().toString()) && name.getWidth() > 0;
        }));
        // the own row reads rank, picture, name and coins from left to right, none over another
        View rank = activity.findViewById(R.id.tv_my_rank);
        View img = activity.findViewById(R.id.img_my);
        View name = activity.findViewById(R.id.tv_my_name);
        View coin = activity.findViewById(R.id.tv_my_coin);
        assertTrue(rank.getWidth() > 0 && coin.getWidth() > 0);
        // A right edge at or left of the next view's left edge means left-to-right order with no
        // overlap; equal edges count as touching.
        assertTrue(rank.getRight() <= img.getLeft());
        assertTrue(img.getRight() <= name.getLeft());
        assertTrue(name.getRight() <= coin.getLeft());
    }

    /** Each board row reads place, picture, name and coins on one line: 1, 2, 3 from the top rows' own marks, then 4. */
    @Test
    public void eachRowReadsPlacePictureNameAndCoinsOnOneLine() {
        // Builds four rows u1 to u4 with coins 99, 98, 97 and 96 (100 - i) and no rankStr, so the
        // expected places 1 to 4 are not copied from the payload.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            rows.append(i > 1 ? "," : "").append("{\"eUserId\":\"u").append(i).append("\",\"nickName\":\"鸽友")
                    .append(i).append("\",\"boardValueStr\":\"").append(100 - i).append("\"}");
        }
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"liveTopBoardListDTOList\":[" + rows + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingListActivity.class);
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // A width on the fourth child shows that all four rows are bound and laid out.
        assertTrue(LiveTestSupport.waitUntil(() -> list.getChildCount() >= 4 && list.getChildAt(3).getWidth() > 0));
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            TextView rank = row.findViewById(R.id.tv_rank);
            View img = row.findViewById(R.id.img_user), name = row.findViewById(R.id.tv_name), coin = row.findViewById(R.id.tv_coin);
            assertEquals(String.valueOf(i + 1), rank.getText().toString());
            assertTrue(rank.getRight() <= img.getLeft() && img.getRight() <= name.getLeft() && name.getRight() <= coin.getLeft());
            // Here "on one line" means rank overlaps coins vertically and coins overlap the
            // picture; a row wrapped onto two lines would fail this check.
            assertTrue(rank.getTop() < coin.getBottom() && coin.getTop() < img.getBottom());
        }
    }
}
