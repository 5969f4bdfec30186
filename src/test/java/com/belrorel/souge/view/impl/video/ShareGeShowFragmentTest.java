/*
 * Checks the video share sheet inside a Robolectric host activity. setUp starts the fake server,
 * initializes Aria, empties the recorded share actions, builds a Video post with id 42 and
 * attaches an empty pager adapter to a list, then registers a blacklist-status answer with black
 * set to true. openSheet asks the adapter to show the sheet for that post, waits until the
 * fragment tagged weibo_share_fragment is added, and flushes pending transactions so its dialog
 * can be searched. The tests then read the requests the server recorded and the share actions the
 * sharing library kept.
 */
package com.belrorel.souge.view.impl.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.LiveTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.belrorel.souge.view.impl.other.ShareGeShowFragment;
import com.belrorel.souge.view.impl.video.adapter.VideoRecyclerViewPagerAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * V-27: the video's share sheet (share, copy, save, shield, blacklist), opened from the video pager after
 * the server tells whether the author is blacklisted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ShareGeShowFragmentTest {

    private SougeServer server;
    private AppCompatActivity activity;
    private VideoRecyclerViewPagerAdapter adapter;
    private Blog blog;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        Aria.init(RuntimeEnvironment.getApplication());
        // ShareAction.SHARED is static, so it is emptied here; otherwise the last entry read after
        // a click could belong to an earlier test.
        ShareAction.SHARED.clear();
        activity = ScreenTestSupport.host();
        blog = PostTestSupport.blog(42);
        blog.blogContentType = "Video";
        blog.videoUrl = "http://video.example/v/abc.mp4";
        // The adapter holds no videos; the sheet is opened by handing the post straight to it.
        adapter = new VideoRecyclerViewPagerAdapter(new ArrayList<>());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // With black true, the sheet's blacklist entry must read 取消黑名单, which the first test
        // asserts.
        server.answer("/personal/filter/getBlackUserStatus.html",
                "{\"status\":\"success\",\"value\":{\"black\":true,\"shield\":false}}");
    }

    private ShareGeShowFragment openSheet() {
        adapter.showForwardWeiboDialogFragment(blog);
        // The fragment is not added at once, so the helper polls for the tag instead of looking it
        // up right after the call.
        assertTrue(ScreenTestSupport.waitUntil(() ->
                activity.getSupportFragmentManager().findFragmentByTag("weibo_share_fragment") != null));
        // Flushing pending transactions lets getDialog and findViewById reach views that already
        // exist.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (ShareGeShowFragment) activity.getSupportFragmentManager().findFragmentByTag("weibo_share_fragment");
    }

    @Test
    public void showsTheBlacklistStateAndSharesTheVideoLink() {
        ShareGeShowFragment sheet = openSheet();
        // The status request carries the post id 42 as businessId.
        assertEquals("42", server.request("/personal/filter/getBlackUserStatus.html").fields.get("businessId"));
        TextView blacklist = sheet.getDialog().findViewById(R.id.blacklist);
        assertEquals("取消黑名单", blacklist.getText().toString());
        // one row of targets (mark over word), 取消 under them at the foot (nine plain words stood one under another)
        android.view.View root = sheet.getDialog().getWindow().getDecorView(), last = root.findViewById(R.id.qq_zone);
        // Heights stay zero until the decor view is laid out, and the position checks below
        // compare laid-out bounds, so the test waits for the last target to get a height.
        assertTrue(ScreenTestSupport.waitUntil(() -> last.getHeight() > 0));
        LiveTestSupport.assertOnOneLine(root, R.id.weixin, R.id.weichat_friends, R.id.qq, R.id.qq_zone);
        LiveTestSupport.assertBelow(root, R.id.qq_zone, R.id.btn);

        sheet.getDialog().findViewById(R.id.weichat_friends).performClick();
        // The newest recorded action is the one started by the friends-circle click.
        ShareAction share = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        // The shared web link must point at the detail page for weibo 42.
        assertTrue(((UMWeb) share.getMedia()).toUrl().endsWith("weiboDetail.html?weiboId=42"));
    }

    @Test
    public void blacklistSendsTheAuthor() {
        // The answer is registered before the sheet opens, so the click's request gets a success
        // reply.
        server.answer("/personal/filter/addOrRemoveBlackUser.html", "{\"status\":\"success\",\"value\":{\"black\":false}}");
        ShareGeShowFragment sheet = openSheet();
        sheet.getDialog().findViewById(R.id.blacklist).performClick();
        // (an earlier test's screen may send its own; this sheet's names the post's author)
        assertTrue(ScreenTestSupport.waitUntil(() -> server.requests().stream().anyMatch(r ->
                r.path.equals("/personal/filter/addOrRemoveBlackUser.html") && "u2".equals(r.fields.get("eUserId")))));
        assertNotNull(sheet);
    }
}
