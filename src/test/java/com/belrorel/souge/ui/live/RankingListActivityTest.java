package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.live.rankingList.RankingListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-34: the live rankings; the first tab is the rich list of today. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RankingListActivityTest {

    private static final String PATH = "/live/getLiveTopBoardList.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestSupport.start();
    }

    @Test
    public void opensOnTheDailyBoardOfTheFirstTab() {
        server.answer(PATH, "{\"status\":\"success\",\"value\":{\"liveTopBoardListDTOList\":["
                + "{\"eUserId\":\"a\",\"nickName\":\"第一名\",\"boardValueStr\":\"9999\",\"rankStr\":\"1\"},"
                + "{\"eUserId\":\"b\",\"nickName\":\"第二名\",\"boardValueStr\":\"888\",\"rankStr\":\"2\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingListActivity.class);
        Robolectric.buildActivity(RankingListActivity.class, intent).setup().get();

        assertTrue(LiveTestSupport.waitUntil(() -> server.request(PATH) != null));
        SougeServer.Recorded request = server.request(PATH);
        assertEquals("2", request.fields.get("topBoardTypeEnumId"));
        assertEquals("0", request.fields.get("topBoardModeEnumId"));
    }
}
