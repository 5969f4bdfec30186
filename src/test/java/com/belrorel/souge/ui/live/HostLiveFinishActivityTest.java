/*
 * Checks the host's results screen for an ended live. Built with an "id" extra of 42, it requests
 * getLiveEndInfo with liveId "42" and fills its fields from the reply; the host's name comes from
 * the logged-in user, not the reply. It also checks the layout: the close control shows its word,
 * and four result values sit on one line.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.host.HostLiveFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-52: the host's results of a live that ended, fetched by the live's id. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HostLiveFinishActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // This file uses LiveTestSupport for the server and login, where other files use
        // ScreenTestSupport.
        server = LiveTestSupport.start();
        LiveTestSupport.login("u-host", "鸽友老王", "key-host");
    }

    @Test
    public void showsTheResultsWithTheDealTotalInYuan() {
        // totalPrice 1250000 is turned into the expected money text by
        // MoneyLongToString.convertWithY, so the check follows that converter instead of a fixed
        // string.
        server.answer("/live/host/getLiveEndInfo.html", "{\"status\":\"success\",\"value\":{\"liveTime\":\"00:45:00\","
                + "\"totalGift\":12,\"totalPigeonCoin\":600,\"totalSendGiftUser\":5,\"totalGetPigeon\":3,"
                + "\"totalPrice\":1250000,\"joinAuctionUser\":9,\"watchUser\":150,\"totalPraise\":999}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostLiveFinishActivity.class);
        // The id must be a long; the request then carries it as "42".
        intent.putExtra("id", 42L);
        HostLiveFinishActivity activity = Robolectric.buildActivity(HostLiveFinishActivity.class, intent).setup().get();

        TextView gebi = activity.findViewById(R.id.gebi);
        // The fields fill only after the reply arrives; waiting on gebi first lets the later
        // checks run without waiting.
        assertTrue(LiveTestSupport.waitUntil(() -> "600".equals(gebi.getText().toString())));
        // The reply has no name field, so this text must come from the login.
        assertEquals("鸽友老王", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // 关闭 shows its word (it was a bare grey square)
        assertEquals("关闭", ScreenTestSupport.wordOn(activity.findViewById(R.id.close)));
        assertEquals("3", ((TextView) activity.findViewById(R.id.pigeon)).getText().toString());
        // the results stand as a grid, each value over its caption (the page stood as sixteen lines at the left)
        LiveTestSupport.assertOnOneLine(activity.getWindow().getDecorView(), R.id.gift, R.id.gebi, R.id.gift_count, R.id.audience);
        assertEquals("150", ((TextView) activity.findViewById(R.id.audience)).getText().toString());
        assertEquals(com.belrorel.souge.utils.MoneyLongToString.convertWithY(1250000L),
                ((TextView) activity.findViewById(R.id.money)).getText().toString());
        assertEquals("42", server.request("/live/host/getLiveEndInfo.html").fields.get("liveId"));
    }
}
