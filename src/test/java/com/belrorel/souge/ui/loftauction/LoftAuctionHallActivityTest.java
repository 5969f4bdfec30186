package com.belrorel.souge.ui.loftauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.shizhefei.view.indicator.FixedIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;

/** S-15: the hall joins its chat room and plays the auction stream; the pigeon view switches to the app stream. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionHallActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-15", "我", "key-15");
        SGTXTaskManager.getInstance().setRongyunToken("tok-15");
        RongIMClient.serverAccepts("tok-15", "u-15");
        PLVideoTextureView.OPENED.clear();
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
    }

    @Test
    public void theHallPlaysTheAuctionStream() {
        server.answer("/live/gongpeng/auctionLobby.html", "{\"status\":\"success\",\"value\":{\"live\":{"
                + "\"eUserId\":\"e-1\",\"rtmpPlayURL\":\"rtmp://live.example/pc\",\"flvPlayURL\":\"http://live.example/app.flv\","
                + "\"title\":\"春季拍卖\",\"nickName\":\"老李公棚\",\"chatroomId\":\"9001\"}}}");
        // as LoftAuctionSubjectActivity opens it: the live id under "data"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionHallActivity.class);
        intent.putExtra("data", "15");
        LoftAuctionHallActivity activity = Robolectric.buildActivity(LoftAuctionHallActivity.class, intent).setup().get();
        assertTrue(ScreenTestSupport.waitUntil(() -> PLVideoTextureView.OPENED.contains("rtmp://live.example/pc")));
        assertEquals("15", server.request("/live/gongpeng/auctionLobby.html").fields.get("liveId"));
        assertTrue(RongIMClient.JOINED_ROOMS.contains("9001"));

        activity.findViewById(R.id.tv_show_pigeon).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> PLVideoTextureView.OPENED.contains("http://live.example/app.flv")));
    }

    /** S-17: the hall's 即将开拍 tab lists the upcoming pigeons under its header; a row opens the pigeon over the list. */
    @Test
    public void theUpcomingTabOpensAPigeon() {
        server.answer("/live/gongpeng/auctionEndOrAboutOf.html", "{\"status\":\"success\",\"value\":{\"aboutOfAuctionPigeonList\":["
                + "{\"id\":1701,\"auctionTitle\":\"2026-01-171717 雨点公\",\"currentPrice\":100000,\"bidTimes\":0}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionHallActivity.class);
        intent.putExtra("data", "15");
        LoftAuctionHallActivity activity = Robolectric.buildActivity(LoftAuctionHallActivity.class, intent).setup().get();
        ((FixedIndicatorView) activity.findViewById(R.id.tab_indicator)).getItemView(2).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.findViewById(R.id.recy_ready) != null));
        RecyclerView list = activity.findViewById(R.id.recy_ready);
        assertTrue(ScreenTestSupport.waitUntil(() -> list.getChildCount() == 2));
        assertEquals("最近10羽", ((TextView) list.findViewById(R.id.tv_head_text)).getText().toString());
        list.getChildAt(1).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.layout_container)).getChildCount() == 1));
    }
}
