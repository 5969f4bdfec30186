package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.loftauction.fragment.ParticipateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-19: my bids in an auction: the "in auction" and "ended" tabs, each with my standing; a row opens the pigeon. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MyParticipateActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-19", "我", "key-19");
    }

    @Test
    public void myBids() {
        server.answer("/live/userBidPigeonList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":1901,\"auctionTitle\":\"2026-01-191919 雨点公\",\"currentPrice\":80000,\"bidTimes\":4,\"leading\":true}]}");
        // as LoftAuctionSubjectActivity's "my bids" opens it (MyParticipateActivity.getInstance)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyParticipateActivity.class);
        intent.putExtra("liveId", "55");
        intent.putExtra("auctionType", 0);
        MyParticipateActivity activity = Robolectric.buildActivity(MyParticipateActivity.class, intent).setup().get();

        assertTrue(ScreenTestSupport.waitUntil(() -> row(activity, 0) != null && row(activity, 1) != null));
        for (SougeServer.Recorded r : server.requests()) {
            if (r.path.equals("/live/userBidPigeonList.html")) {
                assertEquals("55", r.fields.get("liveId"));
                assertEquals("key-19", r.fields.get("key"));
            }
        }
        assertEquals("您已领先", ((TextView) row(activity, 0).findViewById(R.id.tv_flag)).getText().toString());
        assertEquals("您已得标", ((TextView) row(activity, 1).findViewById(R.id.tv_flag)).getText().toString());
        assertEquals("¥800.00", ((TextView) row(activity, 0).findViewById(R.id.tv_cur_price)).getText().toString());
        // the pigeon's picture stands beside its title, not alone above it
        View img = row(activity, 0).findViewById(R.id.img_pigeon), title = row(activity, 0).findViewById(R.id.tv_title);
        int[] imgAt = new int[2], titleAt = new int[2];
        img.getLocationInWindow(imgAt);
        title.getLocationInWindow(titleAt);
        assertTrue(img.getWidth() > 0 && imgAt[0] + img.getWidth() <= titleAt[0] && titleAt[1] < imgAt[1] + img.getHeight());
        // on the ended tab the countdown goes with the frame the code hides (已结束 shows instead)
        assertTrue(!row(activity, 1).findViewById(R.id.tv_count_down).isShown() && row(activity, 1).findViewById(R.id.tv_end).isShown());
        // each tab's red-edged frame holds its word (the chosen one filled red)
        View tab = activity.findViewById(R.id.layout_tab);
        assertTrue(tab.getHeight() > 0 && tab.getHeight() >= activity.findViewById(R.id.tv_item).getHeight());
        // the two halves meet as one pill (they stood apart as half pills)
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.tablayout);
        int[] firstAt = new int[2], secondAt = new int[2];
        View first = tabs.getTabAt(0).getCustomView().findViewById(R.id.layout_tab), second = tabs.getTabAt(1).getCustomView().findViewById(R.id.layout_tab);
        first.getLocationInWindow(firstAt);
        second.getLocationInWindow(secondAt);
        assertEquals(firstAt[0] + first.getWidth(), secondAt[0]);

        row(activity, 0).performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftAuctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1901", detail.getStringExtra("data"));
    }

    /** The first row of the tab of the given page type (0 in auction, 1 ended), once its request has gone out. */
    private View row(MyParticipateActivity activity, int pageType) {
        boolean asked = false;
        for (SougeServer.Recorded r : server.requests()) {
            asked |= r.path.equals("/live/userBidPigeonList.html") && String.valueOf(pageType).equals(r.fields.get("status"));
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (asked && f instanceof ParticipateFragment && f.getArguments().getInt("pageType") == pageType && f.getView() != null) {
                RecyclerView recycler = f.getView().findViewById(R.id.recycler);
                if (recycler.getChildCount() > 0 && recycler.getChildAt(0).findViewById(R.id.tv_flag) != null) {
                    return recycler.getChildAt(0);
                }
            }
        }
        return null;
    }
}
