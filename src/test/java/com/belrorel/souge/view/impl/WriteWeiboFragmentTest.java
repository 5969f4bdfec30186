/*
 * Robolectric tests of the publish sheet WriteWeiboFragment against a local SougeServer, which
 * answers each path as told and records the requests it gets. setUp fixes the device id, answers
 * the server-time call with the current clock, grants the phone-state and media permissions and
 * builds a host activity. open() then stores the merchant state on the user before showing the
 * sheet. The tests cover a bound merchant whose auction tap uploads the device code and opens
 * AuctionManageActivity, a reply that lands after the sheet is closed, the sheet's layout, and an
 * unbound merchant who only gets a tips dialog.
 */
package com.belrorel.souge.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.enums.WXApplyStateEnum;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.LiveTestSupport;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.auction.AuctionManageActivity;
import com.belrorel.souge.view.impl.other.PostTestSupport;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** V-16: the publish sheet; listing for auction passes the merchant, permission and device gates. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WriteWeiboFragmentTest {

    private SougeServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = PostTestSupport.start();
        // This value is what the auction tap later sends as macCode.
        SGTXTaskManager.getInstance().setOAID("oaid-1");
        server.answer("/live/getServerCurrentTime.html", "{\"status\":\"success\",\"value\":" + System.currentTimeMillis() + "}");
        // The permissions are granted up front so the permission step on the auction path passes
        // without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        activity = ScreenTestSupport.host();
    }

    /**
     * The user is fetched, changed and written back with setUser so the sheet reads the new state;
     * passing null leaves the user with no merchant state at all.
     */
    private WriteWeiboFragment open(WXApplyStateEnum state) {
        User user = SGTXTaskManager.getInstance().getUser();
        user.wxApplyStateEnum = state;
        SGTXTaskManager.getInstance().setUser(user);
        WriteWeiboFragment fragment = new WriteWeiboFragment();
        fragment.show(activity.getSupportFragmentManager(), "fragment_write_weibo");
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    @Test
    public void boundMerchantUploadsTheDeviceCodeAndOpensAuctions() {
        server.answer("/personal/saveCode.html", "{\"status\":\"success\",\"value\":0}");
        WriteWeiboFragment fragment = open(WXApplyStateEnum.FINISH);
        fragment.getDialog().findViewById(R.id.auction).performClick();

        // The next screen starts only after the server reply comes back on another thread. peek
        // does not consume the intent, so the wait leaves it in place for getNextStartedActivity
        // below.
        assertTrue(ScreenTestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuctionManageActivity.class.getName(), next.getComponent().getClassName());
        SougeServer.Recorded request = server.request("/personal/saveCode.html");
        // The request must carry the logged-in user's key set up by PostTestSupport.
        assertEquals(PostTestSupport.KEY, request.fields.get("key"));
        assertEquals("oaid-1", request.fields.get("macCode"));
    }

    @Test
    public void aReplyAfterTheSheetIsClosedIsDropped() {
        server.answer("/personal/saveCode.html", "{\"status\":\"success\",\"value\":1}");
        WriteWeiboFragment fragment = open(WXApplyStateEnum.FINISH);
        // A one-element array lets the error handler lambda write back the error it catches.
        Throwable[] crash = new Throwable[1];
        // An Rx error with no subscriber to take it goes to this handler; recording it turns a
        // crash into a failed assertion below.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        // A 300 ms delay makes the cancel tap close the sheet before the saveCode reply arrives.
        server.latency(300);
        try {
            fragment.getDialog().findViewById(R.id.auction).performClick();
            fragment.getDialog().findViewById(R.id.dialog_cancel_button).performClick();
            int[] rounds = {0};
            // The loop stops on an error or after 100 rounds. Its result is ignored because the
            // assertion below decides the outcome either way.
            ScreenTestSupport.waitUntil(() -> crash[0] != null || ++rounds[0] > 100);
        } finally {
            // Restored in finally so later tests get the default handler and no delay even if a
            // click throws.
            RxJavaPlugins.setErrorHandler(null);
            server.latency(0);
        }
        // the answer (authenticate first) came to a closed sheet: getActivity() was null there
        assertNull(crash[0]);
    }

    @Test
    public void theTargetsStandInRowsAndCancelAtTheFoot() {
        WriteWeiboFragment fragment = open(WXApplyStateEnum.FINISH);
        // a grid of targets (mark over word), 取消 under them at the foot (seven plain words stood one under another, 拍卖 under 取消)
        android.view.View sheet = fragment.getDialog().getWindow().getDecorView(), last = sheet.findViewById(R.id.auction);
        // Screen positions mean nothing until layout has given the last target a height.
        assertTrue(ScreenTestSupport.waitUntil(() -> last.getHeight() > 0));
        LiveTestSupport.assertOnOneLine(sheet, R.id.dialog_write_weibo_button, R.id.dialog_send_pic_button, R.id.dialog_send_video_button);
        int[] target = new int[2], cancel = new int[2];
        last.getLocationOnScreen(target);
        sheet.findViewById(R.id.dialog_cancel_button).getLocationOnScreen(cancel);
        // Index 1 holds y. Cancel must start at or below the bottom of the auction target: a
        // target at y=800 with height 120 needs cancel at y of 920 or more.
        assertTrue(cancel[1] >= target[1] + last.getHeight());
    }

    @Test
    public void unboundMerchantFirstSeesTheWalletTipsAndNothingIsSent() {
        // Sets the stored tips date back to zero before the sheet is opened.
        new SPUtils("sougetianxia").put("show_home_merchant_tips_date", 0L);
        // A null merchant state stands for an unbound merchant.
        WriteWeiboFragment fragment = open(null);
        fragment.getDialog().findViewById(R.id.dialog_sale_button).performClick();

        Dialog tips = ScreenTestSupport.latestDialog();
        TextView text = tips.findViewById(R.id.text);
        assertNotNull(text);
        assertTrue(text.getText().toString().contains("2021年07月01日"));
        // Neither the device-code upload nor any new screen may follow the tips.
        assertNull(server.request("/personal/saveCode.html"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
