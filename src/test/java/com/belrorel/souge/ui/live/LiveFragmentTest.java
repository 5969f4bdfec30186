/*
 * Shows the live tab against canned answers: the server's current time and a list of two lives.
 * Card 0 is a common live happening now, id 31; card 1 is a loft (GONGPENG) preview, id 32.
 * latestLives waits for the 最新 list and both of its cards, and both tests start from it. The first
 * test checks the list request, the first card's words, and where each card's cover, state label,
 * host picture and name sit. It also checks that tapping a card opens the audience entrance with
 * the card's live id. The second taps the preview's 设置提醒, checks the reminder request, and waits
 * for the label to turn into 已设置.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.live.fragment.LiveFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * L-19: browse lives in the live tab ("最新" first: the server's lives as cards, a card opens its room).
 * L-20: set a reminder for an upcoming loft-auction live from its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-viewer", "看客", "key-viewer");
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
        // Both tests address the cards by position: index 0 is the live-now entry and index 1 the
        // loft preview, which has a start time and an end-time string.
        server.answer("/live/entrance/getLiveListNewVersion3.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":31,\"title\":\"今晚拍卖\",\"nickName\":\"主播甲\",\"liveStatusEnum\":\"LIVE_NOW\",\"liveModeEnum\":\"LIVE_MODE_COMMON\"},"
                + "{\"id\":32,\"title\":\"公棚决赛拍卖\",\"nickName\":\"公棚乙\",\"liveStatusEnum\":\"LIVE_ADVANCE\","
                + "\"liveModeEnum\":\"LIVE_MODE_GONGPENG\",\"advanceStartTime\":1700000000000,\"advanceEndTimeStr\":\"20:00\"}]}");
    }

    /**
     * Waits twice: first for the fragment's view to hold the list, then for exactly two laid-out
     * children, one for each live in the canned answer.
     */
    private RecyclerView latestLives(LiveFragment fragment) {
        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.findViewById(R.id.live_fragment_new_RecyclerView) != null));
        RecyclerView list = fragment.findViewById(R.id.live_fragment_new_RecyclerView);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 2));
        return list;
    }

    @Test
    public void theLatestTabListsLivesAndACardOpensItsRoom() {
        LiveFragment fragment = ScreenTestSupport.show(new LiveFragment());
        RecyclerView list = latestLives(fragment);
        assertEquals("1", server.request("/live/entrance/getLiveListNewVersion3.html").fields.get("liveShowModeEnumId"));
        assertEquals("今晚拍卖", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("直播中", ((TextView) list.getChildAt(0).findViewById(R.id.type_name)).getText().toString());
        // each card's state (直播中, the loft's 拍卖中) lies on its cover's corner and the host's picture beside
        // the name (all stood stacked under the cover)
        for (int card = 0; card < 2; card++) {
            android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(card);
            // The state label's id depends on the card: type_name_ly on the live-now card and
            // layout_advance_label on the preview.
            int[] ids = {R.id.img, card == 0 ? R.id.type_name_ly : R.id.layout_advance_label, R.id.head_view, R.id.nick_name};
            android.graphics.Rect[] at = new android.graphics.Rect[ids.length];
            for (int i = 0; i < ids.length; i++) {
                android.view.View view = row.findViewById(ids[i]);
                // Each rect starts in its own view's coordinates, and
                // offsetDescendantRectToMyCoords shifts it into the card's coordinates, so views
                // with different parents can be compared.
                at[i] = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
                row.offsetDescendantRectToMyCoords(view, at[i]);
            }
            // The label must lie inside the cover, and the picture must end at or before the
            // name's left edge while the name's top sits above the picture's bottom. For example,
            // a picture spanning 0 to 40 vertically with the name's top at 10 passes; a name top
            // of 40 fails.
            assertTrue(at[0].contains(at[1]) && at[2].right <= at[3].left && at[3].top < at[2].bottom);
        }
        // 我要直播 shows its word (it was a bare grey square)
        assertEquals("我要直播", ScreenTestSupport.wordOn(fragment.findViewById(R.id.btn)));

        // The started intent carries the live id as a serializable Long under data, so 31L is
        // compared and not an int.
        list.getChildAt(0).findViewById(R.id.multi_ly).performClick();
        Intent started = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(AudienceLiveEntranceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(31L, started.getSerializableExtra("data"));
    }

    @Test
    public void aReminderForAnUpcomingLoftAuctionIsSentAndShown() {
        server.answer("/live/user/addLiveRemind.html", "{\"status\":\"success\",\"value\":\"预约成功\"}");
        LiveFragment fragment = ScreenTestSupport.show(new LiveFragment());
        RecyclerView list = latestLives(fragment);
        TextView remind = list.getChildAt(1).findViewById(R.id.multi_button);
        assertEquals("设置提醒", remind.getText().toString());

        remind.performClick();
        // The request is awaited before its fields are read, and the test then waits again for the
        // button text to change, since the reply may land after the click returns.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/user/addLiveRemind.html") != null));
        assertEquals("32", server.request("/live/user/addLiveRemind.html").fields.get("liveId"));
        assertEquals("key-viewer", server.request("/live/user/addLiveRemind.html").fields.get("key"));
        assertTrue(ScreenTestSupport.waitUntil(() -> "已设置".equals(
                ((TextView) list.getChildAt(1).findViewById(R.id.multi_button)).getText().toString())));
    }
}
