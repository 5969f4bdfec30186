/*
 * Checks the pigeon bonus detail screen, which opens with a competition id, ring number, name and
 * type in its Intent and loads the pigeon's detail from the fake server. open() builds that
 * Intent, adding the caller's rank only when it is positive; every test queues the detail answer
 * before opening, since the request is made on launch. The tests check the shown fields, the
 * request's fields, the caller's rank taking precedence, and that 分享 writes a captured image file
 * for the share sheet.
 */
package com.belrorel.souge.ui.gameLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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

import java.io.File;

/** L-15: a pigeon's bonus detail, opened from the bonus list with competition, ring number and type. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLiveBonusDetailActivityTest {

    /**
     * One appoint entry, so the prize list holds one row; bestRank 5 is shown unless the caller
     * passes its own rank.
     */
    private static final String DETAIL = "{\"status\":\"success\",\"value\":{"
            + "\"pigeon\":{\"owner\":\"李四\",\"cometime\":\"10:21:05\",\"speed\":\"1388.21\",\"tezheng\":\"灰\"},"
            + "\"bestRank\":5,\"bonus\":12399,"
            + "\"appointList\":[{\"name\":\"A组\",\"appointName\":\"指定一\",\"type\":1,\"rank\":5,\"entryFee\":1000,\"money\":5000}]}}";

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    /**
     * An externalRank of zero or less leaves the extra out, so open(0) stands for a caller without
     * a rank.
     */
    private GameLiveBonusDetailActivity open(int externalRank) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLiveBonusDetailActivity.class);
        intent.putExtra("competitionId", 11L);
        intent.putExtra("ringNum", "2024-22-7654321");
        intent.putExtra("competitionName", "决赛");
        intent.putExtra("type", 2);
        if (externalRank > 0) {
            intent.putExtra("externalRank", externalRank);
        }
        return Robolectric.buildActivity(GameLiveBonusDetailActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePigeonAndItsPrizesAsTheServerSent() {
        server.answer("/competition/query/pigeonDetial.html", DETAIL);
        GameLiveBonusDetailActivity activity = open(0);
        // The owner's name appearing is taken as the sign that the server's answer has been shown.
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.name).equals("鸽主：李四")));

        assertEquals("决赛", text(activity, R.id.title));
        assertEquals("2024-22-7654321", text(activity, R.id.ring_num));
        assertEquals("归巢：10:21:05", text(activity, R.id.back_time));
        assertEquals("分速：1388.21", text(activity, R.id.speed));
        assertEquals("羽色：灰", text(activity, R.id.feather_color));
        // With no rank from the caller, the server's bestRank 5 is shown.
        assertEquals("最佳排名：NO.5", text(activity, R.id.rank));
        // 12399 hundredths are cut to 123, not rounded.
        assertEquals("123", text(activity, R.id.total));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());

        SougeServer.Recorded request = server.request("/competition/query/pigeonDetial.html");
        // Request fields are recorded as strings, so the long 11 arrives as "11" and type 2 as
        // "2".
        assertEquals("11", request.fields.get("competitionId"));
        assertEquals("2024-22-7654321", request.fields.get("ringNum"));
        assertEquals("2", request.fields.get("type"));
    }

    @Test
    public void theCallersRankWinsOverTheServers() {
        server.answer("/competition/query/pigeonDetial.html", DETAIL);
        GameLiveBonusDetailActivity activity = open(2);
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.name).equals("鸽主：李四")));
        // The caller's 2 replaces the server's 5.
        assertEquals("最佳排名：NO.2", text(activity, R.id.rank));
    }

    /** L-14 on a phone's screen: 分享 captures the pigeon's card (ring number to totals) and opens the share sheet. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void shareCapturesThePigeonsCard() {
        server.answer("/competition/query/pigeonDetial.html", DETAIL);
        GameLiveBonusDetailActivity activity = open(0);
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.name).equals("鸽主：李四")));
        activity.findViewById(R.id.share).performClick();
        // One-slot array, so the polling lambda can hand the found fragment back to the test.
        DialogFragment[] sheet = new DialogFragment[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (sheet[0] = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("share_fragment")) != null));
        // A non-empty file at the passed path shows the card was captured and written before the
        // sheet opened.
        assertTrue(new File(sheet[0].getArguments().getString("string")).length() > 0);
    }
}
