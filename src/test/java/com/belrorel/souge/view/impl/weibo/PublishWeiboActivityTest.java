/*
 * Opens the publish screen, types a text padded with spaces into the mention editor and taps send.
 * It then checks that the screen finishes, that the post request carried the trimmed text with
 * content type "0", and that the server's value is shown as a toast.
 */
package com.belrorel.souge.view.impl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.belrorel.souge.widget.FJMentionEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V-89 (unused screen): publishing a text post. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PublishWeiboActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
    }

    @Test
    public void publishesATextPost() {
        // The answer's value, 发布成功, is exactly the text the toast assertion expects at the end.
        server.answer("/weibo/postBlog.html", "{\"status\":\"success\",\"value\":\"发布成功\"}");
        PublishWeiboActivity activity = Robolectric.buildActivity(PublishWeiboActivity.class).setup().get();
        ((FJMentionEditText) activity.findViewById(R.id.fjEdit)).getTextView().setText("  今天放飞 ");
        activity.findViewById(R.id.btn).performClick();

        // Finishing marks the answer as handled, so the recorded request and the toast are read
        // only after it.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));
        SougeServer.Recorded post = server.request("/weibo/postBlog.html");
        assertEquals("今天放飞", post.fields.get("content"));
        // A text-only post is sent with blogContentType "0".
        assertEquals("0", post.fields.get("blogContentType"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }
}
