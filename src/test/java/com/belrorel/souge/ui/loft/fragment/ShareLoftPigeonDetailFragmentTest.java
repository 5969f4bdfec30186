/*
 * Robolectric test of the share sheet for a loft pigeon. It logs in as 老张 and clears
 * ShareAction.SHARED. It then shows the dialog fragment in a host activity, with a Pigeon under
 * data, and checks that the four targets sit on one line. Finally it taps the WeChat friends
 * target and checks the single recorded ShareAction: platform WEIXIN, a web link ending in the
 * pigeon id, and a title built from the nickname and ring number.
 */
package com.belrorel.souge.ui.loft.fragment;

import com.belrorel.souge.ui.live.LiveTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S-36: sharing a loft pigeon: the link names the pigeon, the title my nickname and its ring. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ShareLoftPigeonDetailFragmentTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        ScreenTestSupport.login("u-36", "老张", "key-36");
        // SHARED is a static list, so it is cleared before each test; otherwise shares from
        // earlier tests would break the size check below.
        ShareAction.SHARED.clear();
    }

    @Test
    public void handsThePigeonLinkToWeChat() {
        Pigeon pigeon = new Pigeon();
        pigeon.id = 42;
        pigeon.ringNum = "2024-01-0042";
        ShareLoftPigeonDetailFragment share = new ShareLoftPigeonDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", pigeon);
        share.setArguments(args);
        AppCompatActivity host = ScreenTestSupport.host();
        share.show(host.getSupportFragmentManager(), "share_fragment");
        // show commits the fragment transaction rather than creating the dialog at once, so the
        // test waits for the dialog before reading its views.
        assertTrue(ScreenTestSupport.waitUntil(() -> share.getDialog() != null));
        // the sheet is one row of targets, not a stack
        LiveTestSupport.assertOnOneLine(share.getDialog().getWindow().getDecorView(),
                R.id.weichat_friends, R.id.weichat_circle, R.id.qq, R.id.qq_zone);

        share.getDialog().findViewById(R.id.weichat_friends).performClick();
        assertEquals(1, ShareAction.SHARED.size());
        ShareAction action = ShareAction.SHARED.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, action.getPlatform());
        UMWeb web = (UMWeb) action.getMedia();
        assertTrue(web.toUrl().endsWith("pigeonId=42"));
        // The title joins 【搜鸽天下】, the nickname given at login, a hyphen and the ring number.
        assertEquals("【搜鸽天下】老张-2024-01-0042", web.getTitle());
    }
}
