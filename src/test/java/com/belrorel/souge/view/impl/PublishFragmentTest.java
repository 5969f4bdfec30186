/*
 * Robolectric tests of the share sheet PublishFragment, shown as a dialog over a host activity
 * with post 42 serialized under "data". setUp empties ShareAction.SHARED, a static list the tests
 * read recorded shares from, then shows the sheet before any test runs. One test checks that the
 * WeChat target hands over a web share of the post's detail link and title, then shows the failure
 * toast. The other checks that the forward target opens ForwardBlogActivity with the same post.
 */
package com.belrorel.souge.view.impl;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.belrorel.souge.view.impl.weibo.ForwardBlogActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

/** V-23: sharing a post to WeChat/QQ from the share sheet (opened with the Blog under "data"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PublishFragmentTest {

    private FragmentActivity activity;
    private PublishFragment fragment;

    @Before
    public void setUp() throws Exception {
        PostTestSupport.start();
        // SHARED is static, so shares from earlier tests would stay in it and the later size check
        // of exactly 1 would fail.
        ShareAction.SHARED.clear();
        activity = ScreenTestSupport.host();
        Blog blog = PostTestSupport.blog(42);
        fragment = new PublishFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", blog);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), "publish");
        // show() only commits a transaction; running the pending transactions here creates the
        // dialog now, so getDialog() is usable in the tests.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void handsTheWeChatShareOfThePostLinkToTheShareSdk() {
        // the sheet is one row of targets, not a stack
        assertTrue(ScreenTestSupport.waitUntil(() -> fragment.getDialog().findViewById(R.id.qq_friend).getWidth() > 0));
        // The row can only be compared once layout has run, which the width check above waits for.
        LiveTestSupport.assertOnOneLine(fragment.getDialog().getWindow().getDecorView(),
                R.id.weibo, R.id.weichat_friends, R.id.weichat_friend, R.id.qq_zone, R.id.qq_friend);
        fragment.getDialog().findViewById(R.id.weichat_friend).performClick();
        assertEquals(1, ShareAction.SHARED.size());
        ShareAction share = ShareAction.SHARED.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        UMWeb web = (UMWeb) share.getMedia();
        // The 42 in the link is the id of the Blog handed in through the arguments in setUp.
        assertTrue(web.toUrl().endsWith("weiboDetail.html?weiboId=42"));
        assertEquals("今天放飞", web.getTitle());
        // No WeChat app here: the SDK reports the share as failed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The toast is posted to the main looper, so the looper is idled just before it is read.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forwardOpensTheForwardScreenWithThePost() {
        fragment.getDialog().findViewById(R.id.weibo).performClick();
        // getNextStartedActivity removes the recorded intent as it returns it.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardBlogActivity.class.getName(), next.getComponent().getClassName());
        // The post travels as a Serializable extra, so its id 42 from setUp must come through
        // unchanged.
        assertEquals(42, ((Blog) next.getSerializableExtra("data")).id);
    }
}
