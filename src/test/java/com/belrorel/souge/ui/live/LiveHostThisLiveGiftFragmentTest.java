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
        server.answer("/live/host/getHostLiveGiftResultInfo.html",
                "{\"status\":\"success\",\"value\":{\"totalPigeonCoin\":300,\"totalSendGiftUser\":12}}");
        // the two tabs below: who gave, and each gift
        server.answer("/live/host/getLiveSendGiftUserList.html", "{\"status\":\"success\",\"value\":[{\"nickName\":\"大户甲\",\"itemTotalPigeonCoin\":200}]}");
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
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(LiveTestSupport.waitUntil(() -> {
            TextView gift = activity.findViewById(R.id.gift);
            return gift != null && "本场总计鸽币：300个".equals(gift.getText().toString());
        }));
        assertEquals("刷礼人数：12人", ((TextView) activity.findViewById(R.id.person)).getText().toString());
        assertEquals("31", server.request("/live/host/getHostLiveGiftResultInfo.html").fields.get("liveId"));
        // issue 47: each tab's row has its picture beside its words (they stood stacked under it)
        String[] words = {"大户甲", "鸽友乙"};
        for (int tab = 0; tab < words.length; tab++) {
            String word = words[tab];
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            ((com.shizhefei.view.indicator.FixedIndicatorView) activity.findViewById(R.id.tab_indicator)).getItemView(tab).performClick();
            assertTrue(LiveTestSupport.waitUntil(() -> {
                found.clear();
                activity.getWindow().getDecorView().findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown() && found.get(0).getWidth() > 0;
            }));
            android.view.View text = found.get(0), row = text;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (android.view.View) row.getParent();
            }
            android.view.View img = row.findViewById(R.id.img);
            android.graphics.Rect at = new android.graphics.Rect(0, 0, 1, 1);
            ((android.view.ViewGroup) row).offsetDescendantRectToMyCoords(text, at);
            assertTrue(img.getRight() <= at.left && at.top < img.getBottom());
        }
    }
}
