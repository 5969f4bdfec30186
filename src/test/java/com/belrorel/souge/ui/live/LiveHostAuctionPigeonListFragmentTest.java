package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveHostAuctionPigeonListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** L-46: the host's lots in the live (long = liveId, id = chat room), as 人气 in the room opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveHostAuctionPigeonListFragmentTest {

    private static final String COUNTDOWN = "/live/host/updateAuctionPigeonToCountdownEnd.html";

    /** The pinned lot's control says what it does, 倒计时结拍, and starts the 30-second end countdown. */
    @Test
    public void thePinnedLotsCountdownEndIsStartedByItsWord() throws Exception {
        SougeServer server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-host", "鸽友老王", "key-host");
        server.answer("/live/host/getCountdownEndToken.html", "{\"status\":\"success\",\"value\":\"tok-1\"}");
        String lots = "[{\"id\":901,\"auctionTitle\":\"雨点雄\",\"status\":\"已发布\",\"top\":true,\"transportationExpenses\":2000}]";
        server.answer("/live/host/getLivingAuctionPigeon.html", "{\"status\":\"success\",\"value\":" + lots + "}");
        server.answer(COUNTDOWN, "{\"status\":\"success\",\"value\":" + lots + "}");
        Bundle bundle = new Bundle();
        bundle.putLong("long", 77);
        bundle.putString("id", "room-77");
        LiveHostAuctionPigeonListFragment fragment = new LiveHostAuctionPigeonListFragment();
        fragment.setArguments(bundle);
        fragment.setAuctionPigeonList(new ArrayList<AuctionPigeon>());
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "auctionPigeonListFragment");
        screen.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = fragment.getDialog().findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.bid) != null));
        View row = list.getChildAt(0);
        // the freight's white words have their dark backing on the white row
        assertNotNull(row.findViewById(R.id.freight).getBackground());
        TextView end = row.findViewById(R.id.bid);
        assertEquals("倒计时结拍", end.getText().toString());
        // 倒计时结拍 is a button, and the pink 价格 band shows the price on it
        assertNotNull(end.getBackground());
        View band = row.findViewById(R.id.price_container);
        View price = row.findViewById(R.id.current);
        assertEquals("无人出价", ((TextView) price).getText().toString());
        assertTrue(price.getParent() == band.getParent() && price.getTop() >= band.getTop() && price.getBottom() <= band.getBottom());

        end.performClick();
        Dialog confirm = ScreenTestSupport.latestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.content)).getText().toString().startsWith("该操作将启动系统30秒倒计时"));
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request(COUNTDOWN) != null));
        assertEquals("901", server.request(COUNTDOWN).fields.get("auctionPigeonId"));
        assertEquals("tok-1", server.request(COUNTDOWN).fields.get("token"));
    }
}
