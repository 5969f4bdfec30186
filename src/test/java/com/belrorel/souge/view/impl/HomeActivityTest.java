/*
 * Runs HomeActivity under Robolectric against a SougeServer, with a signed-in user and key set on
 * SGTXTaskManager and a default user-info answer installed in setUp. Each test replaces answers as
 * needed, opens the screen with an index extra, then watches recorded requests, dialogs, started
 * activities or services, and SPUtils values. The private badge field and locate method are
 * reached by reflection. The push manager fields are static, so setUp and tearDown reset them
 * around every test to keep one test's values out of the next.
 */
package com.belrorel.souge.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.belrorel.souge.bean.base.Version;
import com.belrorel.souge.model.locate.BaiduLocation;
import com.belrorel.souge.service.download.DownloadService;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.user.LoginActivity;
import com.hjq.permissions.Permission;
import com.shizhefei.view.indicator.FixedIndicatorView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.host.HostLiveEntranceActivity;
import com.heytap.msp.push.HeytapPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import q.rorbin.badgeview.Badge;

/**
 * V-04: the home screen opens on the tab that its opener's index names; unread chats and open orders
 * add up on the badge; signed out, the photo-design tab asks for login first.
 * V-05: a scheduled live show is offered after the user info arrives; starting it opens the host's entrance.
 * V-06: a newer optional version is offered; agreeing (storage allowed) starts the background download service.
 * V-07: a location fix is sent for same-city content, without the leading country name. Nothing in the app
 * calls HomeActivity.locate() (its two callers, the location tips, are never shown), so the test calls it.
 * V-08: the notification prompt asks Android, and a denial is kept; the vendor push id is uploaded with the key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HomeActivityTest {

    /**
     * Path of the user-info request; tests answer it and read the key it carries.
     */
    private static final String USER_INFO = "/personal/getUserInfoV2.html";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        // The user and key go straight onto the SGTXTaskManager singleton so the screen starts
        // signed in; the key is expected back in the user-info, location and push requests.
        User user = new User();
        user.uid = "u-04";
        user.nickName = "鸽友";
        user.headImg = "h.png";
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey("key-04");
        // Default answer with no counts or live fields; tests that need them replace it before
        // opening the screen.
        server.answer(USER_INFO, userInfo(""));
        HeytapPushManager.supportPush = false;
        HeytapPushManager.registerId = null;
    }

    @After
    public void tearDown() {
        HeytapPushManager.supportPush = false;
        HeytapPushManager.registerId = null;
    }

    /**
     * The first test passes 300 and expects tab 3, so the extra is not a tab position as it
     * stands.
     */
    private static HomeActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("index", index);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * extra is spliced inside the JSON object and so must begin with a comma, as every caller's
     * text does; an empty string leaves only status, nickName and headImg.
     */
    private static String userInfo(String extra) {
        return "{\"status\":\"success\",\"nickName\":\"鸽友\",\"headImg\":\"h.png\"" + extra + "}";
    }

    @Test
    public void theIndexPicksTheTabAndUnreadChatsAddToTheBadge() throws Exception {
        // 2 + 1 + 0 gives the 3 open items that the badge counts before chats.
        server.answer(USER_INFO, userInfo(",\"unDealMessageNums\":2,\"sellerOrderNums\":1,\"buyerOrderNums\":0"));
        HomeActivity home = open(300);
        ViewPager pager = home.findViewById(R.id.tabmain_viewPager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("key-04", server.request(USER_INFO).fields.get("key"));

        // badge is private, so it is read by reflection; renaming that field breaks this test and
        // the next.
        java.lang.reflect.Field field = HomeActivity.class.getDeclaredField("badge");
        field.setAccessible(true);
        Badge badge = (Badge) field.get(home);
        // open orders and messages (3) plus the private chats unread so far in this process
        int unread = UnReadMessageManager.getInstance().count(Conversation.ConversationType.PRIVATE, null);
        assertTrue(ScreenTestSupport.waitUntil(() -> badge.getBadgeNumber() == 3 + unread));
        // One incoming private message from another user must raise the badge by exactly one.
        RongCoreClient.deliverReceivedMessage(Message.obtain("u-9", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("在吗")), 0);
        assertTrue(ScreenTestSupport.waitUntil(() -> badge.getBadgeNumber() == 4 + unread));
    }

    /** A frozen account is signed out; a chat that arrives afterwards leaves the home screen running. */
    @Test
    public void aChatAfterAFrozenAccountIsSignedOutLeavesTheHomeRunning() throws Exception {
        server.answer(USER_INFO, userInfo(",\"unDealMessageNums\":2"));
        // The controller is kept so the same activity can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("index", 0)).setup();
        java.lang.reflect.Field field = HomeActivity.class.getDeclaredField("badge");
        field.setAccessible(true);
        Badge badge = (Badge) field.get(home.get());
        int unread = UnReadMessageManager.getInstance().count(Conversation.ConversationType.PRIVATE, null);
        assertTrue(ScreenTestSupport.waitUntil(() -> badge.getBadgeNumber() == 2 + unread));
        // A forbidden status on the next user-info reply is what signs the user out.
        server.answer(USER_INFO, "{\"status\":\"forbidden\"}");
        // The test relies on this resume to make the screen ask for user info again and receive
        // the forbidden answer.
        home.pause().resume();
        assertTrue(ScreenTestSupport.waitUntil(() -> !SGTXTaskManager.getInstance().isLogin()));

        RongCoreClient.deliverReceivedMessage(Message.obtain("u-9", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("在吗")), 0);
        // Checked through the unread count rather than the badge: the count must rise above its
        // value from before sign-out.
        assertTrue(ScreenTestSupport.waitUntil(() -> UnReadMessageManager.getInstance().count(Conversation.ConversationType.PRIVATE, null) > unread));
    }

    /**
     * Waits for the latest showing dialog whose view with the given id is a TextView holding
     * exactly text; a one-element array lets the lambda hand the dialog out. If the wait ends
     * without a match, found[0] keeps the last attempt's null, so the caller gets null.
     */
    private static Dialog latestDialogWith(int id, String text) {
        Dialog[] found = new Dialog[1];
        ScreenTestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View v = d == null || !d.isShowing() ? null : d.findViewById(id);
            found[0] = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? d : null;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedInTheBackground() {
        // Granted before opening so the storage condition for the download is already met when the
        // offer is accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO);
        server.answer("/loadNewestVersionInfo.html", "{\"status\":\"success\",\"value\":{\"androidCurrentVersionNum\":5,"
                + "\"androidForcedUpdateToNum\":0,\"androidForceUpdate\":false,\"versionDetail\":\"修复问题\","
                + "\"downloadUrl\":\"https://download.example/souge_5.apk\"}}");
        HomeActivity home = open(0);
        // The offer is recognised by its content view showing the versionDetail text from the
        // answer.
        Dialog offer = latestDialogWith(R.id.content, "修复问题");
        assertNotNull(offer);

        offer.findViewById(R.id.ok).performClick();

        // The started service carries the parsed Version under "data"; its number 5 comes from
        // androidCurrentVersionNum in the answer.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(5, ((Version) service.getSerializableExtra("data")).androidCurrentVersionNum);
        // getLong gives -1 for a missing key, so a value above zero means agreeing wrote the
        // update key.
        assertTrue(new SPUtils("sougetianxia").getLong("update") > 0);
    }

    @Test
    public void aLocationFixIsSentWithoutTheCountryName() throws Exception {
        HomeActivity home = open(0);
        // Marks the location helper initialized before locate() runs; the finally block stops it
        // and clears the flag so later tests start uninitialized even if the reflective call
        // throws.
        BaiduLocation.getInstance().setInitialized(true);
        try {
            java.lang.reflect.Method locate = HomeActivity.class.getDeclaredMethod("locate");
            locate.setAccessible(true);
            locate.invoke(home);
            BDLocation fix = new BDLocation();
            fix.setAddr(new Address.Builder().province("山东省").city("济南市").address("中国山东省济南市历下区").build());
            // Hands the fix to the location client started by locate(); it holds a province, a
            // city and a full address beginning with the country name.
            LocationClient.deliverLocation(fix);
        } finally {
            BaiduLocation.getInstance().stopLocation();
            BaiduLocation.getInstance().setInitialized(false);
        }

        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/updateLocation.html") != null));
        SougeServer.Recorded sent = server.request("/personal/updateLocation.html");
        // city is sent alone, while locationStr keeps province, city and district.
        assertEquals("济南市", sent.fields.get("city"));
        assertEquals("山东省济南市历下区", sent.fields.get("locationStr"));
        assertEquals("key-04", sent.fields.get("key"));
    }

    @Test
    public void theNotificationPromptKeepsADenialAndThePushIdIsUploaded() {
        // Push is reported as supported with a registration id, which the upload sends along with
        // a phone type and the key.
        HeytapPushManager.supportPush = true;
        HeytapPushManager.registerId = "oppo-reg-1";
        HomeActivity home = open(0);
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/push/regId.html") != null));
        SougeServer.Recorded upload = server.request("/push/regId.html");
        assertEquals("oppo-reg-1", upload.fields.get("regId"));
        assertEquals("OPPO", upload.fields.get("phoneType"));
        assertEquals("key-04", upload.fields.get("key"));

        // The latest dialog is the notification prompt; pressing its btn makes the activity ask
        // Android for POST_NOTIFICATIONS.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn).performClick();
        ScreenTestSupport.waitUntil(() -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // The denial is fed back by hand, since Robolectric records a permission request without
        // answering it.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(ScreenTestSupport.waitUntil(() ->
                new SPUtils("sougetianxia").getBoolean("notify_permission_time_do_not_ask_again", false)));
    }

    @Test
    public void signedOutThePhotoDesignTabAsksForLoginFirst() {
        // logout() undoes the sign-in from setUp, so the screen opens signed out.
        SGTXTaskManager.getInstance().logout();
        HomeActivity home = open(0);
        FixedIndicatorView tabs = home.findViewById(R.id.tabmain_indicator);
        ViewPager pager = home.findViewById(R.id.tabmain_viewPager);

        // Tab 2 is refused: the pager stays on 0 and the login screen is started instead.
        tabs.getItemView(2).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Tab 4 needs no login and switches as usual.
        tabs.getItemView(4).performClick();
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void aScheduledLiveShowIsOfferedAndStartsAtTheEntrance() {
        // liveId 77 with a true remind status in user info is what brings up the reminder.
        server.answer(USER_INFO, userInfo(",\"liveId\":77,\"advanceLiveRemindStatus\":true"));
        HomeActivity home = open(0);
        // (other dialogs of the start, such as the notification tip, may show after it)
        Dialog[] shown = new Dialog[1];
        // All shown dialogs are scanned, not only the latest, and the last match wins, so the
        // reminder is found even with another dialog above it.
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View title = dialog.findViewById(R.id.title);
                if (dialog.isShowing() && title instanceof TextView
                        && "直播提醒".contentEquals(((TextView) title).getText())) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        }));
        Dialog reminder = shown[0];

        reminder.findViewById(R.id.ok).performClick();

        // The entrance receives the live id as a long under "data" and true under "boolean".
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HostLiveEntranceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(77L, started.getLongExtra("data", 0));
        assertTrue(started.getBooleanExtra("boolean", false));
    }
}
