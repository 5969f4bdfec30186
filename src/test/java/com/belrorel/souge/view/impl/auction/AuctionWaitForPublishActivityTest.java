package com.belrorel.souge.view.impl.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** V-42: my unpublished sessions (type 0); publishing one after the server's package check. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AuctionWaitForPublishActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.start();
        server.answer("/personal/auctionTrade/queryShowRate.html", "{\"status\":\"success\",\"value\":false}");
        server.answer("/personal/auctionTrade/getAuctionProjectsByType.html", "{\"status\":\"success\",\"value\":{\"list\":["
                + "{\"id\":7,\"projectTitle\":\"冬季幼鸽拍卖\"}]}}");
    }

    @Test
    public void publishesASessionTheServerAllows() {
        server.answer("/personal/auctionTrade/remindPublishAuctionProject.html",
                "{\"status\":\"success\",\"value\":{\"code\":1,\"message\":\"本月还可发布<em>3</em>场\"}}");
        server.answer("/personal/auctionTrade/publishAuctionProject.html", "{\"status\":\"success\",\"value\":\"发布成功\"}");
        AuctionWaitForPublishActivity activity = Robolectric.buildActivity(AuctionWaitForPublishActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) >= 1));
        assertEquals("0", server.firstRequest("/personal/auctionTrade/getAuctionProjectsByType.html").fields.get("type"));
        Object session = AuctionTestSupport.data(list).get(0);
        View row = AuctionTestSupport.bindRow(list, 0);
        assertEquals("冬季幼鸽拍卖", AuctionTestSupport.text(row, R.id.title));

        row.findViewById(R.id.publish).performClick();
        assertTrue(AuctionTestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                    && "本月还可发布3场".equals(((TextView) d.findViewById(R.id.content)).getText().toString());
        }));
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.ok);
        assertEquals("发布", ok.getText().toString());
        ok.performClick();

        assertTrue(AuctionTestSupport.waitUntil(() -> !AuctionTestSupport.data(list).contains(session)));
        assertEquals("7", server.request("/personal/auctionTrade/publishAuctionProject.html").fields.get("auctionProjectId"));
    }

    @Test
    public void aRefusedCheckOnlyShowsTheServersWord() {
        server.answer("/personal/auctionTrade/remindPublishAuctionProject.html",
                "{\"status\":\"success\",\"value\":{\"code\":2,\"message\":\"发布次数已用完\"}}");
        AuctionWaitForPublishActivity activity = Robolectric.buildActivity(AuctionWaitForPublishActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertTrue(AuctionTestSupport.waitUntil(() -> AuctionTestSupport.rows(list) >= 1));

        Object session = AuctionTestSupport.data(list).get(0);
        AuctionTestSupport.bindRow(list, 0).findViewById(R.id.publish).performClick();
        assertTrue(AuctionTestSupport.waitUntil(() -> ShadowToast.showedToast("发布次数已用完")));
        assertTrue(AuctionTestSupport.data(list).contains(session));
        assertEquals(null, server.request("/personal/auctionTrade/publishAuctionProject.html"));
    }
}
