/*
 * Checks that the comment editor for article 5 trims the typed text before posting it, and refuses
 * text that is blank once trimmed. setUp opens the activity with a TodayNews under data. Each test
 * types into content and taps btn.
 */
package com.belrorel.souge.view.impl.gewen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-31: writing a comment on a news article (opened with the TodayNews under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GewenPublishCommentActivityTest {

    private SougeServer server;
    private GewenPublishCommentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        TodayNews news = new TodayNews();
        news.id = 5;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GewenPublishCommentActivity.class);
        intent.putExtra("data", news);
        activity = Robolectric.buildActivity(GewenPublishCommentActivity.class, intent).setup().get();
    }

    @Test
    public void postsTheTrimmedCommentAndCloses() {
        // The success answer is set before the tap because the screen finishes only after the post
        // succeeds.
        server.answer("/news/commentPost.html", "{\"status\":\"success\",\"value\":\"评论成功\"}");
        ((EditText) activity.findViewById(R.id.content)).setText(" 好文章 ");
        activity.findViewById(R.id.btn).performClick();
        // The post completes after the click returns, so finishing is polled.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded request = server.request("/news/commentPost.html");
        assertEquals("5", request.fields.get("newsId"));
        // The typed " 好文章 " must arrive without its leading and trailing spaces.
        assertEquals("好文章", request.fields.get("content"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        ((EditText) activity.findViewById(R.id.content)).setText("  ");
        // Two spaces trim to nothing, so the tap must only show 请输入. No answer is set for the path
        // in this test.
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        // server.request gives null for a path that was never requested.
        assertNull(server.request("/news/commentPost.html"));
    }
}
