/*
 * Exercises the group search screen, started with a group id, a rule id, a live id and a net flag
 * in the intent. Tapping search sends the query. The test checks the fields of the group-list
 * request, that the query is stored in the history as a JSON array, and that the rule control
 * shows. It then checks that the hit listed by the fragment in the history area opens its detail.
 * setUp empties the stored history first, so the stored value after one search is known exactly.
 */
package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.loftauction.fragment.AuctionSearchFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** S-08: search pigeons in a group by ring number or title; the query is kept in the history; a hit opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionSearchActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-08", "我", "key-08");
        // Clearing the history key means the stored value after one search is exactly ["888"],
        // whatever earlier runs left behind.
        SharedPreferencedUtils.setString(RuntimeEnvironment.getApplication(), LoftAuctionSearchActivity.SP_KEY_AUCTION_HISTRY, "");
    }

    @Test
    public void searchAGroup() {
        server.answer("/live/gongpeng/queryGongPengPigeonGroupList.html", "{\"status\":\"success\",\"value\":["
                + "{\"id\":802,\"auctionTitle\":\"2026-01-888 雨点母\",\"currentPrice\":90000,\"bidTimes\":1}]}");
        // as LoftAuctionGroupActivity's search opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionSearchActivity.class);
        intent.putExtra("data", "31");
        intent.putExtra("ruleId", 9L);
        intent.putExtra("liveId", "55");
        intent.putExtra("auctionTypeNet", false);
        LoftAuctionSearchActivity activity = Robolectric.buildActivity(LoftAuctionSearchActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.content)).setText("888");
        activity.findViewById(R.id.search).performClick();
        // The request is sent off the test thread, so the test waits until the stub has recorded
        // it before reading its fields.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/gongpeng/queryGongPengPigeonGroupList.html") != null));
        SougeServer.Recorded request = server.request("/live/gongpeng/queryGongPengPigeonGroupList.html");
        assertEquals("888", request.fields.get("title"));
        // The intent's "data" becomes gongPengGroupId here, and its "liveId" becomes
        // gongPengProjectId.
        assertEquals("31", request.fields.get("gongPengGroupId"));
        assertEquals("55", request.fields.get("gongPengProjectId"));
        // With no sort picked in this test, the request carries -1 as the sort enum id.
        assertEquals("-1", request.fields.get("gongPengSortEnumId"));
        assertEquals("[\"888\"]", SharedPreferencedUtils.getString(activity, LoftAuctionSearchActivity.SP_KEY_AUCTION_HISTRY, ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rule).getVisibility());

        // Results are shown by the AuctionSearchFragment that sits in the R.id.layout_histry
        // container, so the result list is looked up through that fragment's content view.
        AuctionSearchFragment found = (AuctionSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_histry);
        RecyclerView results = found.getContentView().findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> results.getChildCount() > 0
                && results.getChildAt(0).findViewById(R.id.title) != null));
        assertEquals("2026-01-888 雨点母", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
        results.getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoftAuctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the hit's id under "data" and the liveId from the launching intent.
        assertEquals("802", detail.getStringExtra("data"));
        assertEquals("55", detail.getStringExtra("liveId"));
    }
}
