/*
 * Checks the list of posts that mention me. The stub server returns one post whose content carries
 * a mention; the test reads the row's mention text, the author's nickname and the post title, then
 * taps the row and expects ForumDetailActivity to receive that post as a Blog under "data".
 */
package com.belrorel.souge.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.forum.ForumDetailActivity;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L-66: posts that @mention me: the mention shown as "@name", a tap opens the post. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AtIActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-3", "我", "key-3");
    }

    @Test
    public void showsTheMentionAndOpensThePost() {
        // content holds text, then @name@uid triples: "看看@小明@u-9@的鸽子".
        server.answer("/personal/getAtMeWeibo.html", "{\"status\":\"success\",\"value\":{\"hasNextPage\":false,\"list\":["
                + "{\"id\":1,\"createDate\":1700000000000,\"blog\":{\"id\":88,\"nickName\":\"老王\",\"title\":\"赛后总结\","
                + "\"content\":\"看看@小明@u-9@的鸽子\"}}]}}");
        // No intent extras are given; the only setup is the sign-in done in setUp.
        AtIActivity activity = Robolectric.buildActivity(AtIActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // a short first page may ask for the next one too (the server answers each page alike)
        assertTrue(ScreenTestSupport.waitUntil(() -> adapter.getData().size() >= 1 && recycler.getChildCount() > 0));
        assertEquals("key-3", server.request("/personal/getAtMeWeibo.html").fields.get("key"));

        View row = recycler.getChildAt(0);
        // From "看看@小明@u-9@的鸽子" the uid and the @ after it are dropped, leaving "看看@小明的鸽子".
        assertEquals("看看@小明的鸽子", ((TextView) row.findViewById(R.id.comment)).getText().toString());
        assertEquals("老王", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("赛后总结", ((TextView) row.findViewById(R.id.content)).getText().toString());

        row.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), started.getComponent().getClassName());
        // The Blog passed on is the post nested in the reply, id 88, not the record's own id 1.
        assertEquals(88L, ((Blog) started.getSerializableExtra("data")).id);
    }
}
