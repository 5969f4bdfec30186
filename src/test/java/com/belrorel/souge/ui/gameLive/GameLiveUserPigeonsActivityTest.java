/*
 * Checks the screen listing one player's pigeons in a race, which opens with a race id, owner
 * name, ring number, race name and type as extras. The single test registers a canned summary and
 * waits until the win count is drawn. It then compares each bonus field, the striped prize row and
 * its layout, and the caption beside the win count. Last, it checks the fields the screen posted.
 * The amounts cover three cases at once: zero, positive and negative.
 */
package com.belrorel.souge.ui.gameLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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

/** L-16: a player's pigeons in a race, opened from the bonus detail with the owner's name. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLiveUserPigeonsActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    private static String text(GameLiveUserPigeonsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlayersTotalsInWholeCoins() {
        // competitionBonus 0, appointBonus 25050 and bonus -100 map to gb, zhiding_gb and total
        // below. One prize relation fills the prize list, and pigeonList is empty.
        server.answer("/competition/query/userPigeon.html", "{\"status\":\"success\",\"value\":{\"winNum\":4,\"bestRank\":7,"
                + "\"competitionBonus\":0,\"appointBonus\":25050,\"bonus\":-100,\"appointBonusRelations\":[{\"appointName\":\"指定一\",\"entryFee\":1000,\"appointPigeonNum\":2,\"pigeonWinNum\":1,\"money\":5000}],\"pigeonList\":[]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLiveUserPigeonsActivity.class);
        intent.putExtra("competitionId", 11L);
        intent.putExtra("userName", "李四");
        intent.putExtra("ringNum", "2024-22-7654321");
        intent.putExtra("competitionName", "决赛");
        intent.putExtra("type", 2);
        GameLiveUserPigeonsActivity activity = Robolectric.buildActivity(GameLiveUserPigeonsActivity.class, intent).setup().get();
        // winNum 4 appearing in award_time is the sign that the answer has been applied.
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.award_time).equals("4")));

        assertEquals("李四", text(activity, R.id.name));
        assertEquals("7", text(activity, R.id.rank));
        // Zero shows "-", the others are cut to whole coins; a negative total also shows "-".
        assertEquals("-", text(activity, R.id.gb));
        // 25050 divided by 100 is 250.5, which is shown as "250" with the fraction dropped.
        assertEquals("250", text(activity, R.id.zhiding_gb));
        assertEquals("-", text(activity, R.id.total));
        // the prize rows are striped: the first stands on light pink
        RecyclerView prizes = activity.findViewById(R.id.recycler_project);
        assertTrue(ScreenTestSupport.waitUntil(() -> prizes.getChildCount() == 1));
        // The row background must be a ColorDrawable, and its color is compared against the
        // resolved color resource.
        assertEquals(ContextCompat.getColor(activity, R.color.bg_FFF8F8), ((ColorDrawable) prizes.getChildAt(0).getBackground()).getColor());
        // a prize's row on one line under the table's header, the player's count over its caption (they stood stacked and bare)
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(prizes.getChildAt(0), R.id.tv_project, R.id.tv_count, R.id.tv_win_count, R.id.tv_bonus);
        // The caption is taken as the second child of award_time's parent, so this check depends
        // on that view order in the layout.
        android.view.View caption = ((android.view.ViewGroup) activity.findViewById(R.id.award_time).getParent()).getChildAt(1);
        assertTrue(caption instanceof TextView && "获奖次数".equals(((TextView) caption).getText().toString()));
        SougeServer.Recorded request = server.request("/competition/query/userPigeon.html");
        assertEquals("李四", request.fields.get("userName"));
        // competitionId was put as the long 11 and is posted as the text "11".
        assertEquals("11", request.fields.get("competitionId"));
    }
}
