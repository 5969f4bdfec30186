/*
 * Checks the race live detail screen opened from a list entry: the server's competition answer
 * replaces the list entry's numbers, and the screen works out the homing rate. setUp logs in and
 * queues answers for the bonus list, appoint list, server time and membership price, so every
 * request the screen makes on launch gets a reply. openRace() opens a shorter race and waits until
 * its counts show; later tests use it for the trajectory link, the membership offer, the share
 * capture and the first place's row in the bonus list.
 */
package com.belrorel.souge.ui.gameLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.auction.AuctionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** L-12: a race live opened from the list: the server's counts replace the list's, with the homing rate worked out. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameLiveDetailActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The VIP config is a static field, cleared so no value left by an earlier test carries
        // into this one.
        com.belrorel.souge.ui.gameLive.dialog.GameLiveVipUtil.config = null;
        ScreenTestSupport.login("u-7", "我", "key-7");
        // Empty pages let the bonus and appoint tabs load without rows.
        String emptyPage = "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":[]}}";
        server.answer("/competition/bonus/live.html", emptyPage);
        server.answer("/competition/query/appointList.html", "{\"status\":\"success\",\"value\":[]}");
        // The server time answer is the test's current time.
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
        // One plan at 9900 for one year; the offer later reads 低至99元/1年, so 9900 is shown divided
        // by 100.
        server.answer("/appoint/query/memberConfig.html", "{\"status\":\"success\",\"value\":[{\"id\":1,\"rank\":1,\"money\":9900,\"year\":1}]}");
    }

    private static String text(GameLiveDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersCountsAndTheHomingRate() {
        server.answer("/competition/query/competition.html", "{\"status\":\"success\",\"value\":{\"id\":900,\"type\":0,"
                + "\"title\":\"秋季决赛\",\"organazittion\":\"某某公棚\",\"rowNums\":45,\"data_num\":\"60\","
                + "\"data_time\":\"2024-10-01 07:00:00\",\"data_address\":\"司放地甲\",\"likeDistance\":\"500\",\"referenceSpeed\":\"1300\"}}");
        CompetitionLive fromList = new CompetitionLive();
        fromList.id = 900;
        fromList.title = "秋季决赛";
        // The list entry says 10 birds home; the server's 45 must win.
        fromList.rowNums = 10;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLiveDetailActivity.class);
        intent.putExtra("data", fromList);
        GameLiveDetailActivity activity = Robolectric.buildActivity(GameLiveDetailActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.back_num).equals("归巢羽数：45羽")));
        assertEquals("上笼羽数：60羽", text(activity, R.id.total_num));
        // 45 of 60 home: 75 %.
        assertEquals("75%", text(activity, R.id.rate));
        // the rate stands over its caption in the ring (it stood alone)
        android.view.View caption = ((android.view.ViewGroup) activity.findViewById(R.id.rate).getParent()).getChildAt(1);
        assertTrue(caption instanceof TextView && "归巢率".equals(((TextView) caption).getText().toString()));
        assertEquals("地点：司放地甲", text(activity, R.id.address));
        // likeDistance 500 is shown in 公里.
        assertEquals("空距：500公里", text(activity, R.id.distance));
        // The competition id sent is the list entry's id, 900.
        assertEquals("900", server.request("/competition/query/competition.html").fields.get("competitionId"));
    }

    /**
     * A race with no time or address, enough for tests that look only at the trajectory, share and
     * bonus list.
     */
    private GameLiveDetailActivity openRace() {
        server.answer("/competition/query/competition.html", "{\"status\":\"success\",\"value\":{\"id\":900,\"type\":0,"
                + "\"title\":\"秋季决赛\",\"organazittion\":\"某某公棚\",\"rowNums\":45,\"data_num\":\"60\"}}");
        CompetitionLive fromList = new CompetitionLive();
        fromList.id = 900;
        fromList.title = "秋季决赛";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLiveDetailActivity.class);
        intent.putExtra("data", fromList);
        GameLiveDetailActivity activity = Robolectric.buildActivity(GameLiveDetailActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> text(activity, R.id.back_num).equals("归巢羽数：45羽")));
        return activity;
    }

    /** L-13: while the trajectory is free, tapping it opens the race's trajectory page. */
    @Test
    public void aFreeTrajectoryOpensItsPage() {
        // The trajectory is free, and the trajectory list answer is the page address to open.
        server.answer("/wap/get/trajectoryFree.html", "{\"status\":\"success\",\"value\":true}");
        server.answer("/wap/comp/trajectoryList.html", "{\"status\":\"success\",\"value\":\"https://comp.example/trajectory/900.html\"}");
        GameLiveDetailActivity activity = openRace();
        activity.findViewById(R.id.line).performClick();
        Intent[] started = new Intent[1];
        assertTrue(ScreenTestSupport.waitUntil(() ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(LinkWebViewActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("https://comp.example/trajectory/900.html", ((Link) started[0].getSerializableExtra("data")).url);
        SougeServer.Recorded request = server.request("/wap/comp/trajectoryList.html");
        assertEquals("900", request.fields.get("compId"));
        // orgName comes from the server's organazittion, since the list entry carries none.
        assertEquals("某某公棚", request.fields.get("orgName"));
    }

    /** L-13: once it is no longer free, a non-member is offered the race membership instead. */
    @Test
    public void aPaidTrajectoryOffersMembership() {
        server.answer("/wap/get/trajectoryFree.html", "{\"status\":\"success\",\"value\":false}");
        GameLiveDetailActivity activity = openRace();
        activity.findViewById(R.id.line).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null));
        TextView offer = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        // The price comes from the membership config queued in setUp.
        assertEquals("低至99元/1年", offer.getText().toString());
        // the offer's words stand on their own opaque box, not over the race
        Drawable box = ((View) offer.getParent()).getBackground();
        assertTrue(box instanceof ColorDrawable && ((ColorDrawable) box).getAlpha() == 255);
        // A null record means the trajectory list was never asked for once the trajectory was not
        // free.
        assertEquals(null, server.request("/wap/comp/trajectoryList.html"));
    }

    /** L-12, L-14: on a phone's screen the ring keeps its size, so the tabs' pages have room; 分享 captures the header and opens the share sheet. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void thePagesHaveRoomAndShareCapturesTheHeader() {
        GameLiveDetailActivity activity = openRace();
        // On a 780dp tall screen the tab pages still get a positive height below the header.
        assertTrue(activity.findViewById(R.id.viewpager).getHeight() > 0);
        activity.findViewById(R.id.share).performClick();
        DialogFragment[] sheet = new DialogFragment[1];
        assertTrue(ScreenTestSupport.waitUntil(() -> (sheet[0] = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("share_fragment")) != null));
        assertTrue(new File(sheet[0].getArguments().getString("string")).length() > 0);
    }

    /** L-12: in the bonus list the first place's row stands on its own background. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theFirstPlacesRowIsMarked() {
        // One bonus row with rank 1, the row that should stand on its own background.
        server.answer("/competition/bonus/live.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,\"list\":["
                + "{\"rank\":1,\"ringNum\":\"2024-22-7654321\",\"owner\":\"李四\",\"bonus\":\"123\"}]}}");
        GameLiveDetailActivity activity = openRace();
        View[] ring = new View[1];
        // The row is found by its ring number's text once the bonus page has been bound.
        assertTrue(ScreenTestSupport.waitUntil(() -> (ring[0] = AuctionTestSupport.findText(activity.getWindow().getDecorView(), "2024-22-7654321")) != null));
        assertNotNull(((View) ring[0].getParent()).getBackground());
        // the ring number, the owner and the bonus on one line (they stood stacked)
        View owner = ((View) ring[0].getParent()).findViewById(R.id.tv_name), bonus = ((View) ring[0].getParent()).findViewById(R.id.tv_bonus);
        // Ring number, owner and bonus run left to right without overlap, and the bonus starts
        // above the ring number's bottom, so they share a line.
        assertTrue(ring[0].getRight() <= owner.getLeft() && owner.getRight() <= bonus.getLeft() && bonus.getTop() < ring[0].getBottom());
        // the search field and 搜索 on one line; the list's header names the bonus column (奖金(元)) above it
        com.belrorel.souge.ui.live.LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.edit_search, R.id.search);
        View head = AuctionTestSupport.findText(activity.getWindow().getDecorView(), "奖金(元)");
        int[] headAt = new int[2], bonusAt = new int[2];
        bonus.getLocationInWindow(bonusAt);
        // The location is read only when the header was found, so a missing header fails the
        // assertion below instead of throwing.
        if (head != null) head.getLocationInWindow(headAt);
        // The header sits above the bonus and their right edges line up, so the caption stands
        // over its column.
        assertTrue(head != null && headAt[1] < bonusAt[1] && headAt[0] + head.getWidth() == bonusAt[0] + bonus.getWidth());
    }
}
