/*
 * Robolectric tests of the viewer's gift-records screen. The screen asks getUserAllLiveInfo for
 * two totals and getLiveGiftItemPageByUserId for pages of records, which it shows through
 * AudienceMyLiveItemAdapter. One test checks the totals, one row's text and layout, and that
 * paging starts at page 0. The other queues page answers in order and checks that coming back to
 * the screen reloads from the first page and replaces the rows rather than appending to them.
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
import com.belrorel.souge.ui.live.adapter.AudienceMyLiveItemAdapter;
import com.belrorel.souge.ui.live.audience.AudienceMyLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** L-56: the gifts I sent as a viewer, opened from the live centre. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AudienceMyLiveActivityTest {

    /**
     * Fake server; the second test queues answers on it per call, not just per path.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
    }

    @Test
    public void showsTheSummaryAndOneRowPerGiftRecord() {
        server.answer("/live/user/getUserAllLiveInfo.html",
                "{\"status\":\"success\",\"value\":{\"allLiveNum\":4,\"allPigeonCoin\":520}}");
        server.answer("/live/user/getLiveGiftItemPageByUserId.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"liveTitle\":\"春季赛鸽拍卖\",\"createTime\":1700000000000,\"giftName\":\"鲜花\",\"itemTotalGift\":3,\"itemTotalPigeonCoin\":30},"
                + "{\"liveTitle\":\"名家专场\",\"createTime\":1700000000000,\"giftName\":\"跑车\",\"itemTotalGift\":1,\"itemTotalPigeonCoin\":490}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceMyLiveActivity.class);
        AudienceMyLiveActivity activity = Robolectric.buildActivity(AudienceMyLiveActivity.class, intent).setup().get();

        TextView count = activity.findViewById(R.id.count);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The totals and the list come from separate requests that can land in either order, so
        // both are waited for.
        assertTrue(LiveTestSupport.waitUntil(() -> "4".equals(count.getText().toString())
                && list.getAdapter().getItemCount() >= 2));
        assertEquals("520", ((TextView) activity.findViewById(R.id.gebi)).getText().toString());

        // Measuring and laying out by hand makes the rows real, positioned children that can be
        // read and compared.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView gift = list.getChildAt(0).findViewById(R.id.gift);
        // A row joins giftName, "x" and itemTotalGift: 鲜花 and 3 give 鲜花x3.
        assertEquals("鲜花x3", gift.getText().toString());
        // a record reads as one row (title, gifts, coins), the two totals side by side (each over its caption)
        LiveTestSupport.assertOnOneLine(list.getChildAt(0), R.id.title, R.id.gift, R.id.gebi);
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.count, R.id.gebi);
        // The first page asked for is page 0.
        SougeServer.Recorded first = server.firstRequest("/live/user/getLiveGiftItemPageByUserId.html");
        assertEquals("0", first.fields.get("pageNum"));
    }

    /** After the list loads its second page and the user comes back to the screen, it holds the first page once. */
    @Test
    public void comingBackShowsTheFirstPageAgainWithoutRepeats() {
        String path = "/live/user/getLiveGiftItemPageByUserId.html";
        // The queued answers are served in order: page one has two rows, page two has one, and the
        // reload after coming back has two new rows.
        server.answerNext(path, "{\"status\":\"success\",\"value\":{\"list\":[{\"liveTitle\":\"一\"},{\"liveTitle\":\"二\"}]}}");
        server.answerNext(path, "{\"status\":\"success\",\"value\":{\"list\":[{\"liveTitle\":\"三\"}]}}");
        server.answerNext(path, "{\"status\":\"success\",\"value\":{\"list\":[{\"liveTitle\":\"新一\"},{\"liveTitle\":\"新二\"}]}}");
        // The plain answer with an empty list serves any call after the queue, which gives the
        // list nothing further to add.
        server.answer(path, "{\"status\":\"success\",\"value\":{\"list\":[]}}");
        ActivityController<AudienceMyLiveActivity> controller = Robolectric.buildActivity(AudienceMyLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudienceMyLiveActivity.class)).setup();
        AudienceMyLiveItemAdapter adapter = (AudienceMyLiveItemAdapter) ((RecyclerView) controller.get().findViewById(R.id.rv_list)).getAdapter();
        // the list loads its second page as it is shown
        assertTrue(LiveTestSupport.waitUntil(() -> adapter.getData().size() == 3));

        // Running the screen through stop and restart is what coming back to it looks like; the
        // reload must replace the three rows, leaving two rather than five.
        controller.pause().stop().restart().start().resume();
        assertTrue(LiveTestSupport.waitUntil(() -> "新一".equals(adapter.getData().get(0).liveTitle)));
        assertEquals(2, adapter.getData().size());
    }
}
