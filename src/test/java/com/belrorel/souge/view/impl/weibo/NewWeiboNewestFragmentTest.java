/*
 * Opens the newest post feed against an answer that holds one plain post (id 31) and one entry
 * flagged as an ad. It waits for the adapter to fill, checks that every item it keeps is post 31,
 * and checks that the request carried the support key.
 */
package com.belrorel.souge.view.impl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-89 (unused screen): the newest post feed, without its ads. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NewWeiboNewestFragmentTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
    }

    @Test
    public void theNewestFeedShowsThePostsWithoutAds() {
        // The second entry carries "ad":true; if it reached the adapter, the loop below would fail
        // on its id of 32.
        server.answer("/weibo/getNewestBlog.html", "{\"list\":["
                + "{\"id\":31,\"eUserId\":\"u2\",\"nickName\":\"老王\",\"content\":\"今天放飞\",\"blogType\":\"original\",\"blogContentType\":\"Text\"},"
                + "{\"id\":32,\"ad\":true,\"blogType\":\"original\",\"blogContentType\":\"Text\",\"content\":\"广告\"}]}");
        NewWeiboNewestFragment fragment = ScreenTestSupport.show(new NewWeiboNewestFragment());
        RecyclerView list = fragment.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The test waits for the first load to fill the adapter before looking at its items,
        // because an empty adapter would let the loop pass without checking anything.
        assertTrue(ScreenTestSupport.waitUntil(() -> !adapter.getData().isEmpty()));
        for (Object blog : adapter.getData()) {
            assertEquals(31, ((Blog) blog).id);
        }
        // request returns the recorded call to this path, whose "key" field must equal the support
        // key.
        assertEquals(PostTestSupport.KEY, server.request("/weibo/getNewestBlog.html").fields.get("key"));
    }
}
