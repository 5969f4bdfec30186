/*
 * Checks the pigeon race-history screen, which opens with the ring number, owner name, race id and
 * type as intent extras and loads its data from a canned endpoint answer. Each test registers the
 * answer before opening the screen. It then waits until the best rank is drawn, taking that as the
 * sign the load finished. After that it reads the header, the list and the request the screen
 * sent. The two tests differ in the total bonus: one is positive and one is zero.
 */
package com.belrorel.souge.ui.gameLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-16: a pigeon's race history, opened from the bonus detail with its ring number and owner. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLivePigeonHistoryActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    /**
     * Builds the activity with the four extras the screen reads; the type 1 set here is what the
     * request is expected to carry as the string "1".
     */
    private GameLivePigeonHistoryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLivePigeonHistoryActivity.class);
        intent.putExtra("ringNum", "2024-01-0123456");
        intent.putExtra("userName", "张三");
        intent.putExtra("competitionId", 7L);
        intent.putExtra("type", 1);
        return Robolectric.buildActivity(GameLivePigeonHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void showsBestRankTotalAndRowsThatTheServerSent() {
        // The answer has two result rows, and bestRank 3 and totalMoney 12345 drive the header.
        server.answer("/competition/query/pigeonHistory.html", "{\"status\":\"success\",\"value\":{"
                + "\"totalMoney\":12345,\"bestRank\":3,\"pigeonRows\":["
                + "{\"competitionId\":7,\"competitionName\":\"秋季500公里\",\"rank\":3,\"speed\":\"1520.3\",\"appointNum\":2,\"bonus\":0,\"competitionBonus\":5000},"
                + "{\"competitionId\":8,\"competitionName\":\"春季300公里\",\"rank\":12,\"speed\":\"1400.0\",\"appointNum\":0,\"bonus\":200,\"competitionBonus\":0}]}}");
        GameLivePigeonHistoryActivity activity = open();
        TextView rank = activity.findViewById(R.id.rank);
        // bestRank 3 is shown with a "NO." prefix, so once this text appears the answer has been
        // applied.
        assertTrue(ScreenTestSupport.waitUntil(() -> "NO.3".equals(rank.getText().toString())));

        assertEquals("2024-01-0123456", ((TextView) activity.findViewById(R.id.ring_num)).getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // the best rank and the total bonus stand side by side, each over its caption
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.rank, R.id.total);
        // The total comes in fen and shows in whole coins, the remainder dropped.
        assertEquals("123", ((TextView) activity.findViewById(R.id.total)).getText().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The item count matches the two pigeonRows, and the adapter holds them before any row is
        // laid out.
        assertEquals(2, recycler.getAdapter().getItemCount());
        // a result row: its place beside the race's name, 分速 beside 指定数量 (all stood stacked)
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() > 0 && recycler.getChildAt(0).getWidth() > 0));
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(recycler.getChildAt(0), R.id.tv_rank, R.id.tv_title);
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(recycler.getChildAt(0), R.id.tv_speed, R.id.tv_count);

        // The recorded request holds its form fields as strings, so the extras are compared as
        // text.
        SougeServer.Recorded request = server.request("/competition/query/pigeonHistory.html");
        assertEquals("2024-01-0123456", request.fields.get("ringNum"));
        // The int extra 1 is passed through unchanged as the type field.
        assertEquals("1", request.fields.get("type"));
    }

    @Test
    public void aZeroTotalShowsADash() {
        server.answer("/competition/query/pigeonHistory.html",
                "{\"status\":\"success\",\"value\":{\"totalMoney\":0,\"bestRank\":9,\"pigeonRows\":[]}}");
        GameLivePigeonHistoryActivity activity = open();
        TextView rank = activity.findViewById(R.id.rank);
        assertTrue(ScreenTestSupport.waitUntil(() -> "NO.9".equals(rank.getText().toString())));
        // With totalMoney 0 the total shows "-" rather than "0". bestRank 9 still prints as "NO.9"
        // even though pigeonRows is empty.
        assertEquals("-", ((TextView) activity.findViewById(R.id.total)).getText().toString());
    }
}
