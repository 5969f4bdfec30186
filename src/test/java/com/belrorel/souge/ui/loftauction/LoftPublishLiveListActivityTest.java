/*
 * Checks the host's list of their own lives. The stub serves one running live and one advance
 * live, and the test first checks the request key, the row layout and the state words. It then
 * taps each row. The advance row only raises a notice dialog and starts nothing. The running row
 * raises a confirmation, and its OK starts the live room with the live's id, title and record id
 * and with updateAddress set.
 */
package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-21: the host's loft lives: one not yet started only explains; the running one is confirmed and opens the live room. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftPublishLiveListActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The host logs in here, so the list request is expected to carry key-21.
        ScreenTestSupport.login("u-21", "公棚主", "key-21");
    }

    @Test
    public void startMyLive() {
        // The first entry is LIVE_NOW and has a record id and host fields. The second is
        // LIVE_ADVANCE and has neither.
        server.answer("/live/gongpeng/liveSubjectList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":2101,\"title\":\"春季拍卖\",\"nickName\":\"老李公棚\",\"headImg\":\"http://img.example/h.jpg\","
                + "\"liveStatusEnum\":\"LIVE_NOW\",\"gongPengLiveRecordId\":\"r-21\"},"
                + "{\"id\":2102,\"title\":\"秋季拍卖\",\"liveStatusEnum\":\"LIVE_ADVANCE\"}]}");
        LoftPublishLiveListActivity activity = Robolectric.buildActivity(LoftPublishLiveListActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recy_loft_auction_live);
        // Waits until both rows are attached, since the list loads off the test thread.
        assertTrue(ScreenTestSupport.waitUntil(() -> recycler.getChildCount() == 2));
        assertEquals("key-21", server.request("/live/gongpeng/liveSubjectList.html").fields.get("key"));
        // the title bar's 返回 only (a second 返回 stood under the 公棚直播 bar)
        assertNull(com.belrorel.souge.view.impl.auction.AuctionTestSupport.findText(activity.getWindow().getDecorView(), "返回"));
        // the cover stands beside the title, and the live one says so on it (the state words were empty)
        android.view.ViewGroup nowLive = (android.view.ViewGroup) recycler.getChildAt(0);
        android.view.View cover = nowLive.findViewById(R.id.img_bg), title = nowLive.findViewById(R.id.tv_title);
        // The title's rect is 1x1 at the origin, so once offset it marks only the title's top-left
        // corner, which is all the side-by-side check needs.
        android.graphics.Rect coverAt = new android.graphics.Rect(0, 0, cover.getWidth(), cover.getHeight()), titleAt = new android.graphics.Rect(0, 0, 1, 1);
        // offsetDescendantRectToMyCoords moves each rect into the row's own coordinates. That lets
        // cover and title be compared even if they sit in different nested layouts.
        nowLive.offsetDescendantRectToMyCoords(cover, coverAt);
        nowLive.offsetDescendantRectToMyCoords(title, titleAt);
        // The cover must end at or left of where the title starts, and the title's top must lie
        // above the cover's bottom, so the two share a vertical band.
        assertTrue(coverAt.right <= titleAt.left && titleAt.top < coverAt.bottom
                && "直播中".equals(ScreenTestSupport.wordOn(nowLive.findViewById(R.id.layout_living_status))));
        // the live mark goes with 直播中 (the block the code hides), not beside 预告; the dates have their caption
        android.view.View advance = recycler.getChildAt(1), time = advance.findViewById(R.id.tv_time);
        // The caption is read as the first child of the time view's parent, so the caption has to
        // stay first in that container.
        assertTrue(!advance.findViewById(R.id.img_living).isShown()
                && "拍卖时间：".equals(((TextView) ((android.view.ViewGroup) time.getParent()).getChildAt(0)).getText().toString()));

        recycler.getChildAt(1).performClick();
        // latestDialog returns the dialog that the tap just raised.
        Dialog notice = ScreenTestSupport.latestDialog();
        assertEquals("该场直播拍卖会尚未开始，请到公棚直播后台确认开始直播",
                ((TextView) notice.findViewById(R.id.content)).getText().toString());
        notice.findViewById(R.id.ok).performClick();
        // OK on the notice only closes it, and no activity is started.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        recycler.getChildAt(0).performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        assertEquals("确定开始“春季拍卖”的直播吗？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        Intent live = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftAuctionLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2101", live.getStringExtra("liveId"));
        assertEquals("春季拍卖", live.getStringExtra("liveTitle"));
        assertEquals("r-21", live.getStringExtra("gongPengLiveRecordId"));
        // The extra is read with a default of false, so this passes only if the screen put
        // updateAddress as true.
        assertTrue(live.getBooleanExtra("updateAddress", false));
    }
}
