/*
 * Tests that the pigeon-show grid drops ad rows and routes a tap by the row's kind: a row with a
 * live room opens the live entrance with the room id, another row opens the video player with its
 * position and the shown rows. The server answers the first video page once with three rows and
 * every later page with an empty list, so paging ends after one page.
 */
package com.belrorel.souge.ui.forum.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.view.impl.video.VideoPlayingListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P-62: pigeon-show videos and live rooms in one grid (ads left out); a video opens the player, a room the live entrance. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ForumGexiuFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
    }

    @Test
    public void opensAVideoOrALiveRoom() {
        // the first page holds the rows, the next pages are empty
        server.answer("/weibo/getVideoBlog.html", "{\"currentPage\":1,\"list\":[]}");
        // answerNext serves this body to the first request only: row 71 with live room 301, row 72
        // marked ad, row 73 a plain video.
        server.answerNext("/weibo/getVideoBlog.html", "{\"currentPage\":0,\"list\":["
                + "{\"id\":71,\"layout\":56,\"nickName\":\"甲\",\"title\":\"直播放飞\",\"live\":{\"id\":301}},"
                + "{\"id\":72,\"layout\":6,\"ad\":true,\"nickName\":\"广告\"},"
                + "{\"id\":73,\"layout\":6,\"nickName\":\"乙\",\"title\":\"训放\"}]}");
        ForumGexiuFragment fragment = ScreenTestSupport.show(new ForumGexiuFragment());
        RecyclerView recycler = fragment.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // Two items, not three, because the row marked ad is left out of the adapter.
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() == 2 && recycler.getChildCount() >= 2));

        recycler.getChildAt(1).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayingListActivity.class.getName(), player.getComponent().getClassName());
        // Index 1 is the tapped video's position among the two shown rows, and the page sent as
        // data holds just those two rows.
        assertEquals(1, player.getIntExtra("index", -1));
        assertEquals(2, ((NewPage<?>) player.getSerializableExtra("data")).list.size());

        // Row 0 carries a live room, so its tap goes to the live entrance with the room id 301
        // instead of the player.
        recycler.getChildAt(0).performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudienceLiveEntranceActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(301L, live.getLongExtra("data", 0));
    }
}
