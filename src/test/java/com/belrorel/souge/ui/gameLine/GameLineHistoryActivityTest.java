/*
 * Robolectric tests of the list of saved race lines: openWithTwoLines answers the list with two
 * lines, builds the activity and waits until both are in the adapter and laid out; each test then
 * deletes or clears through taps and checks the adapter and the recorded requests.
 */
package com.belrorel.souge.ui.gameLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-80: past race lines: the list, deleting one, clearing all. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLineHistoryActivityTest {

    /**
     * Two lines, ids 41 and 42; only the first carries coordinates, and its distance 512 is shown
     * as 512公里赛线.
     */
    private static final String LIST = "{\"status\":\"success\",\"value\":["
            + "{\"id\":41,\"startAddress\":\"放飞地甲\",\"endAddress\":\"我的鸽舍\",\"distance\":512,\"createDate\":1700000000000,"
            + "\"startLongitude\":113.1,\"startLatitude\":30.2,\"endLongitude\":116.3,\"endLatitude\":39.9},"
            + "{\"id\":42,\"startAddress\":\"放飞地乙\",\"endAddress\":\"我的鸽舍\",\"distance\":300,\"createDate\":1700000100000}]}";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    private RecyclerView openWithTwoLines() {
        server.answer("/home/getUserPigeonGameLineList.html", LIST);
        GameLineHistoryActivity activity = Robolectric.buildActivity(GameLineHistoryActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waits for both the item count and laid-out rows, since the rows are read and tapped
        // right away.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 2
                && recycler.getChildCount() > 0));
        return recycler;
    }

    @Test
    public void listsTheLinesAndDeletesTheOneTapped() {
        RecyclerView recycler = openWithTwoLines();
        View first = recycler.getChildAt(0);
        assertEquals("512公里赛线", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("放飞地甲", ((TextView) first.findViewById(R.id.start)).getText().toString());
        // 删除 and 查看线路 are buttons side by side (they were plain words, one under the other)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(first, R.id.delete, R.id.btn);
        // A background on btn is what marks it as a button here.
        assertTrue(first.findViewById(R.id.btn).getBackground() != null);

        // Deleting removes the row from the adapter and sends its id, 41, as pigeonGameLineId.
        first.findViewById(R.id.delete).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 1));
        assertEquals("41", server.request("/home/deleteUserPigeonGameLine.html").fields.get("pigeonGameLineId"));
    }

    @Test
    public void deletingBothLinesBeforeTheAnswersRemovesBoth() {
        RecyclerView recycler = openWithTwoLines();
        // Both taps come before either delete answer is handled, so the second row must still be
        // found and removed while the first is on its way out.
        recycler.getChildAt(0).findViewById(R.id.delete).performClick();
        recycler.getChildAt(1).findViewById(R.id.delete).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() ->
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().isEmpty()));
    }

    @Test
    public void clearingAsksFirstAndSendsOnlyAfterOk() {
        RecyclerView recycler = openWithTwoLines();
        recycler.getRootView().findViewById(R.id.clear).performClick();
        Dialog dialog = ScreenTestSupport.latestDialog();
        assertNotNull(dialog);
        // No clear request is sent while the confirmation is still open.
        assertEquals(null, server.request("/home/clearUserPigeonGameLine.html"));
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/home/clearUserPigeonGameLine.html") != null));
    }
}
