/*
 * Opens the race-live web page with a WebLive under data and checks what is sent to WeChat when 分享
 * is tapped. open builds the activity. shareToWeChat taps share, makes the sheet fragment attach,
 * taps its WeChat entry and returns the newest recorded ShareAction. Shares gather in the static
 * ShareAction.SHARED list, which setUp clears so that a test never reads a share left by an
 * earlier one.
 */
package com.belrorel.souge.view.impl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.bean.live.WebLive;
import com.belrorel.souge.view.impl.other.PostTestSupport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-92: a race-live web page (opened with the WebLive under "data"), shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        PostTestSupport.start();
        ShareAction.SHARED.clear();
    }

    @Test
    public void loadsTheLivePageAndSharesTheCompetitionLink() {
        WebLive live = new WebLive();
        live.id = 7;
        live.liveUrl = "http://live.example/comp/7.html";
        live.title = "秋季决赛";
        LiveDetailActivity activity = open(live);
        WebView webView = activity.findViewById(R.id.web_view);
        // The web view loads liveUrl exactly as given.
        assertEquals("http://live.example/comp/7.html", Shadows.shadowOf(webView).getLastLoadedUrl());

        // its share control shows its word (it was a bare grey square)
        assertEquals("分享", ScreenTestSupport.wordOn(activity.findViewById(R.id.share)));
        ShareAction share = shareToWeChat(activity);
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        // The shared link is the competition page for id 7, not the liveUrl the web view loaded.
        assertTrue(((UMWeb) share.getMedia()).toUrl().endsWith("competitionDetail.html?compId=7"));
        // With organazittion unset, the description is the bare title.
        assertEquals("秋季决赛", share.getMedia().getDescription());
    }

    /** A competition of an organisation is shared with the organisation's name before its title. */
    @Test
    public void aCompetitionOfAnOrganisationIsSharedWithItsName() {
        WebLive live = new WebLive();
        live.id = 8;
        live.title = "秋季决赛";
        live.organazittion = "某某公棚";
        // With organazittion set, the description is the name in 【】 between single spaces,
        // followed by the title, including the leading space. liveUrl is left unset because only
        // the share is checked.
        assertEquals(" 【某某公棚】 秋季决赛", shareToWeChat(open(live)).getMedia().getDescription());
    }

    private static LiveDetailActivity open(WebLive live) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        intent.putExtra("data", live);
        return Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
    }

    /** Taps 分享, then WeChat on the sheet; the share that went out. */
    private static ShareAction shareToWeChat(LiveDetailActivity activity) {
        activity.findViewById(R.id.share).performClick();
        // This commits the sheet's pending transaction now. Without it, findFragmentByTag could
        // return null before the sheet is attached.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment");
        sheet.getDialog().findViewById(R.id.weichat_friend).performClick();
        // The last entry of SHARED is the share just made.
        return ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
    }
}
