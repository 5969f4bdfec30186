/*
 * Shows the share sheet over a plain host activity with a Link in its "data" argument, answers the
 * permission tip, checks that the four targets sit on one line, then taps WeChat Moments.
 * ShareAction.SHARED records each started share and is cleared in setUp. The single recorded share
 * must carry the link's url, title and content as a UMWeb.
 */
package com.belrorel.souge.ui.common;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.ui.common.fragment.ShareUrlFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L-84: sharing a link: the permission tip is answered first, then the platform tapped gets the page with its title, text and address. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ShareUrlFragmentTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // Cleared before each test so a size of 1 counts only this test's share.
        ShareAction.SHARED.clear();
    }

    @Test
    public void handsTheLinkToTheWeChatMomentsShare() {
        Link link = new Link();
        link.title = "名鸽展厅";
        link.content = "来看看这些好鸽子";
        link.url = "http://m.app.example/exhibition/12.html";
        link.imgUrl = "http://img.example/12.png";
        ShareUrlFragment share = new ShareUrlFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", link);
        share.setArguments(args);
        AppCompatActivity host = ScreenTestSupport.host();
        share.show(host.getSupportFragmentManager(), "share");
        // show() commits the fragment asynchronously, so its dialog exists only after the main
        // looper has run.
        assertTrue(ScreenTestSupport.waitUntil(() -> share.getDialog() != null));
        // the permission tip comes up over the sheet and is answered (知道了) first
        Dialog tip = ScreenTestSupport.latestDialog();
        // The most recent dialog is the tip shown over the sheet; it must be dismissed before the
        // sheet's targets are tapped.
        tip.findViewById(R.id.btn).performClick();
        assertFalse(tip.isShowing());
        // the sheet is one row of targets, not a stack
        LiveTestSupport.assertOnOneLine(share.getDialog().getWindow().getDecorView(),
                R.id.weichat_friends, R.id.weichat_circle, R.id.qq, R.id.qq_zone);

        share.getDialog().findViewById(R.id.weichat_circle).performClick();
        assertEquals(1, ShareAction.SHARED.size());
        ShareAction action = ShareAction.SHARED.get(0);
        // The weichat_circle target maps to the WEIXIN_CIRCLE platform.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, action.getPlatform());
        UMWeb web = (UMWeb) action.getMedia();
        // The link's content becomes the web media's description; imgUrl is not checked here.
        assertEquals("http://m.app.example/exhibition/12.html", web.toUrl());
        assertEquals("名鸽展厅", web.getTitle());
        assertEquals("来看看这些好鸽子", web.getDescription());
    }
}
