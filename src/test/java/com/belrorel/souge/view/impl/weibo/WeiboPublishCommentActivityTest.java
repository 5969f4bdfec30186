/*
 * Opens the comment screen with post id 301 as a long extra, types a comment padded with spaces
 * and taps send. It then checks that the screen finishes, that the comment request carried blogId
 * "301" and the trimmed text, and that 发布成功 appears as the latest toast.
 */
package com.belrorel.souge.view.impl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belrorel.souge.R;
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

/** V-21: commenting on a post (opened with the post id under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WeiboPublishCommentActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
    }

    @Test
    public void sendsTheCommentAndClosesOnSuccess() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboPublishCommentActivity.class);
        // The id is put as a long, 301L, and the request field reads "301", so it is sent as its
        // decimal string.
        intent.putExtra("data", 301L);
        WeiboPublishCommentActivity activity =
                Robolectric.buildActivity(WeiboPublishCommentActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText(" 好鸽 ");
        activity.findViewById(R.id.btn).performClick();
        // The request and the toast are checked only once the activity is finishing, which happens
        // after the comment answer has been handled.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded request = server.request("/weibo/comment.html");
        assertEquals("301", request.fields.get("blogId"));
        assertEquals("好鸽", request.fields.get("content"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }
}
