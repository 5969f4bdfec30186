/*
 * Drives the host's gift-income overlay under Robolectric. A stub server answers the live's
 * totals, the per-sender list and one page of gift records. The fragment is added over a host
 * screen with a LiveRoom whose live id is 31. The test waits until the coin total shows, then
 * checks the giver count, the two totals sharing a line, the liveId sent to the totals endpoint
 * and the row layout of both tabs.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.fragment.LiveHostThisLiveGiftFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-50: the host's gift income of the running live, laid over the live room (data = LiveRoom). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveHostThisLiveGiftFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    @Test
    public void showsTheCoinTotalAndGiverCountOfThisLive() {
        // totalPigeonCoin 300 and totalSendGiftUser 12 reappear in the texts asserted below as
        // 300个 and 12人.
        server.answer("/live/host/getHostLiveGiftResultInfo.html",
                "{\"status\":\"success\",\"value\":{\"totalPigeonCoin\":300,\"totalSendGiftUser\":12}}");
        // the two tabs below: who gave, and each gift
        server.answer("/live/host/getLiveSendGiftUserList.html", "{\"status\":\"success\",\"value\":[{\"nickName\":\"大户甲\",\"itemTotalPigeonCoin\":200}]}");
        // The record page wraps its rows in a "list" field inside value, unlike the sender list,
        // whose value is the array itself.
        server.answer("/live/host/getLiveSendGiftRecordPage.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"nickName\":\"鸽友乙\",\"giftName\":\"鲜花\",\"itemTotalGift\":2,\"createTime\":1700000000000}]}}");
        LiveRoom room = new LiveRoom();
        room.live = new Live();
        room.live.id = 31;
        LiveHostThisLiveGiftFragment fragment = new LiveHostThisLiveGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", room);
        fragment.setArguments(bundle);
        RxAppCompatActivity activity = LiveTestSupport.hostScreen();
        // commitNow attaches the fragment's views to the activity at once, but the totals arrive
        // later from the server, hence the wait below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Polls until the total text matches; the null check keeps the lambda from throwing if the
        // gift view cannot be found yet.
        assertTrue(LiveTestSupport.waitUntil(() -> {
            TextView gift = activity.findViewById(R.id.gift);
            return gift != null && "本场总计鸽币：300个".equals(gift.getText().toString());
        }));
        assertEquals("刷礼人数：12人", ((TextView) activity.findViewById(R.id.person)).getText().toString());
        // the two totals stand on one line above the tabs (they stood stacked under the pages)
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.gift, R.id.person);
        // Read after the wait, by which point the totals request has been recorded with the room's
        // live id 31.
        assertEquals("31", server.request("/live/host/getHostLiveGiftResultInfo.html").fields.get("liveId"));
        // each tab's row has its picture beside its words (they stood stacked under it)
        LiveTestSupport.assertEachTabsRowHasItsPictureBeside(activity, "大户甲", "鸽友乙");
    }
}
