/*
 * Checks forwarding a post to followers. open starts ForwardBlogActivity with the given post under
 * data and runs it to resumed. The first test forwards a forward of post 11 and expects the
 * request to name 11, with the typed text trimmed and the user's key attached; the second expects
 * text of only spaces to be refused with a toast.
 */
package com.belrorel.souge.view.impl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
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

/** V-22: forwarding a post to my followers (opened with the Blog under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ForwardBlogActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
    }

    private ForwardBlogActivity open(Blog blog) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardBlogActivity.class);
        intent.putExtra("data", blog);
        return Robolectric.buildActivity(ForwardBlogActivity.class, intent).setup().get();
    }

    @Test
    public void forwardsTheRootPostWithTheTypedText() {
        Blog root = PostTestSupport.blog(11);
        Blog forward = PostTestSupport.blog(12);
        // A forward post pointing at root post 11; forwarding it must name the root, not 12.
        forward.blogType = "forward";
        forward.originalBlog = root;
        ForwardBlogActivity activity = open(forward);
        // The blogger label shows the author's name after an @.
        assertEquals("@老王", ((TextView) activity.findViewById(R.id.blogger)).getText().toString());

        ((EditText) activity.findViewById(R.id.content)).setText("  转给大家看看 ");
        activity.findViewById(R.id.btn).performClick();
        // Sending finishes the activity after the reply, so the test polls rather than checking at
        // once.
        assertTrue(ScreenTestSupport.waitUntil(activity::isFinishing));

        SougeServer.Recorded request = server.request("/weibo/forwardBlog.html");
        assertEquals("11", request.fields.get("originalBlogId"));
        // The typed "  转给大家看看 " arrives trimmed.
        assertEquals("转给大家看看", request.fields.get("forwardContent"));
        assertEquals(PostTestSupport.KEY, request.fields.get("key"));
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextIsNotSent() {
        ForwardBlogActivity activity = open(PostTestSupport.blog(11));
        ((EditText) activity.findViewById(R.id.content)).setText("   ");
        activity.findViewById(R.id.btn).performClick();
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/weibo/forwardBlog.html"));
    }
}
