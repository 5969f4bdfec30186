/*
 * Drives the loft-auction subject screen against the stub server and checks the WeChat share that
 * its page builds. It signs in, stubs the project request and opens the activity with live id 66.
 * Once the title has loaded, it opens the share sheet, checks where the sheet's targets sit and
 * taps the WeChat friend target. ShareAction.SHARED serves as the record of started shares and is
 * cleared in setUp, so the last entry is this tap's share. The final toast check holds because
 * WeChat is not installed under Robolectric.
 */
package com.belrorel.souge.ui.loftauction.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.LiveTestSupport;
import com.belrorel.souge.ui.loftauction.LoftAuctionSubjectActivity;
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
import org.robolectric.shadows.ShadowToast;

/** S-06: share a loft-auction project to WeChat from its page; the link carries the live id. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoftAuctionShareDialogTest {

    /**
     * Assigned anew in each setUp; whatever is registered with answer() here is what the
     * activity's requests receive.
     */
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-06", "我", "key-06");
        // Emptying the share record before the screen opens means the last entry read later can
        // only come from this test's tap.
        ShareAction.SHARED.clear();
        // The three media-read permissions are granted before anything is clicked, so the share
        // path is not left waiting on a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    @Test
    public void shareAProject() {
        // The stubbed title feeds both the page header and the share title. The nickname becomes
        // the share description, with 同步拍卖会 added after it.
        server.answer("/live/gongpeng/getGongPengProject.html", "{\"status\":\"success\",\"value\":{"
                + "\"gongPengAuctionStatusEnum\":\"AUCTION_ADVANCE\",\"liveShowModeDTO\":{\"title\":\"秋季公棚拍卖\","
                + "\"nickName\":\"老李公棚\",\"gongPengAuctionType\":0}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoftAuctionSubjectActivity.class);
        // The extra "66" is the live id, and it must come back as the liveId parameter of the
        // shared link.
        intent.putExtra("data", "66");
        LoftAuctionSubjectActivity activity = Robolectric.buildActivity(LoftAuctionSubjectActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The project loads asynchronously, so the test polls for the title before it opens the
        // sheet; otherwise the share could be built from empty data.
        assertTrue(ScreenTestSupport.waitUntil(() -> "秋季公棚拍卖".equals(title.getText().toString())));

        activity.findViewById(R.id.img_share).performClick();
        // Runs the dialog fragment's pending commit now, so the lookup by tag on the next line can
        // find it.
        activity.getSupportFragmentManager().executePendingTransactions();
        LoftAuctionShareDialog dialog = (LoftAuctionShareDialog) activity.getSupportFragmentManager().findFragmentByTag("LoftAuctionShareDialog");
        assertNotNull(dialog);
        // one row of targets (mark over word), 取消 under them at the foot (it stood first, the targets stacked)
        android.view.View sheet = dialog.getDialog().getWindow().getDecorView(), qqZone = sheet.findViewById(R.id.qq_zone);
        // Positions are compared only after the last target has a real height, which means the
        // sheet has been laid out.
        assertTrue(ScreenTestSupport.waitUntil(() -> qqZone.getHeight() > 0));
        LiveTestSupport.assertOnOneLine(sheet, R.id.weichat_friend, R.id.weichat_friends, R.id.qq_friend, R.id.qq_zone);
        LiveTestSupport.assertBelow(sheet, R.id.qq_zone, R.id.dialog_cancel_button);
        dialog.getDialog().findViewById(R.id.weichat_friend).performClick();

        // Takes the newest entry, which is the share created by the click just above.
        ShareAction share = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        UMWeb web = (UMWeb) share.getMedia();
        // The link ends with liveId=66, taken from the intent's "data" extra.
        assertEquals("http://m.pigeon-auction.example/wap/gongpeng/shareGongPengProject.html?liveId=66", web.toUrl());
        assertEquals("秋季公棚拍卖", web.getTitle());
        assertEquals("老李公棚同步拍卖会", web.getDescription());
        // WeChat is not on the device: the share fails and says so
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowToast.showedToast("分享失败")));
    }
}
