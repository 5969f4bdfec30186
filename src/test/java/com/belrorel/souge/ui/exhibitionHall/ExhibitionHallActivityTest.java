/*
 * Opens another user's hall, uid u-9, as a signed-in visitor and checks three actions from it.
 * setUp answers the hall's base info (id 90, name, fan and follow counts) and one page of
 * exhibits, and clears the list of recorded shares. open waits until the name from that reply is
 * shown. The tests follow the owner and watch the follow button disappear, start a private chat
 * aimed at the owner's uid and name, and share the hall through the share sheet's friends button,
 * checking the URL and title of the recorded web link.
 */
package com.belrorel.souge.ui.exhibitionHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.common.fragment.ShareUrlFragment;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrorel.souge.view.impl.rongim.ConversationActivity;

/** P-34: visit a user's hall and follow its owner; P-35: chat with the owner; P-36: share the hall. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExhibitionHallActivityTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("me-1", "我", "key-1");
        // SHARED is static and collects shares across tests, so it is emptied before each one;
        // that way get(0) in the share test is that test's own share.
        ShareAction.SHARED.clear();
        // In this base info, id 90 is what the share URL must carry, while uid u-9 is the target
        // for the follow and chat actions.
        server.answer("/personal/showHall/getBaseInfo.html", "{\"status\":\"success\",\"value\":{\"id\":90,\"uid\":\"u-9\","
                + "\"name\":\"王家鸽舍\",\"memberPhotoLevelEnum\":\"MEMBER_PHOTO_LEVEL_V1\",\"fansNumStr\":\"12\",\"focusNumStr\":\"3\"}}");
        server.answer("/personal/personalPigeon/loadShowHallPigeonPage.html", "{\"status\":\"success\",\"value\":{\"currentPage\":0,"
                + "\"list\":[{\"id\":5,\"footRing\":\"2024-01-123456\",\"showHallStatusEnum\":\"仅展示\"}]}}");
    }

    private ExhibitionHallActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionHallActivity.class);
        // The uid in data is the one that the exhibit request, the follow request and the chat
        // target must all carry.
        intent.putExtra("data", "u-9");
        intent.putExtra("name", "王家鸽舍");
        intent.putExtra("index", 1);
        ExhibitionHallActivity activity = Robolectric.buildActivity(ExhibitionHallActivity.class, intent).setup().get();
        // Waiting on the name view shows that the base-info reply has been applied before any test
        // reads counts or taps buttons.
        assertTrue(ScreenTestSupport.waitUntil(() -> "王家鸽舍".equals(((TextView) activity.findViewById(R.id.name)).getText().toString())));
        return activity;
    }

    @Test
    public void showsTheHallWithItsExhibitsAndFollowsTheOwner() {
        server.answer("/weibo/addAttention.html", SougeServer.SUCCESS);
        ExhibitionHallActivity activity = open();
        // 12 is fansNumStr shown as sent, a string from the reply rather than a computed count.
        assertEquals("12", ((TextView) activity.findViewById(R.id.fans)).getText().toString());
        // the address stands after its caption
        View caption = ((android.view.ViewGroup) activity.findViewById(R.id.address).getParent()).getChildAt(0);
        assertTrue(caption instanceof TextView && "地址：".contentEquals(((TextView) caption).getText()));
        // 展馆简介 / 赛绩 / 联系馆主 / 目录 are buttons, not plain words
        assertTrue(activity.findViewById(R.id.intro).getBackground() != null && activity.findViewById(R.id.list).getBackground() != null);
        // The exhibit-page request can arrive after the name is shown, so it is awaited on its
        // own.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/personal/personalPigeon/loadShowHallPigeonPage.html") != null));
        assertEquals("u-9", server.request("/personal/personalPigeon/loadShowHallPigeonPage.html").fields.get("uid"));

        View followBtn = activity.findViewById(R.id.follow_btn);
        assertEquals(View.VISIBLE, followBtn.getVisibility());
        followBtn.performClick();
        // The button is hidden only after the follow request has gone out, so the recorded request
        // is read after this wait.
        assertTrue(ScreenTestSupport.waitUntil(() -> followBtn.getVisibility() == View.GONE));
        SougeServer.Recorded request = server.request("/weibo/addAttention.html");
        assertEquals("u-9", request.fields.get("uid"));
        // key-1 is the key from the login in setUp.
        assertEquals("key-1", request.fields.get("key"));
    }

    @Test
    public void contactOpensAPrivateChatWithTheOwner() {
        ExhibitionHallActivity activity = open();
        activity.findViewById(R.id.contact).performClick();
        // getNextStartedActivity returns the intent the tap started without running
        // ConversationActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u-9", started.getStringExtra("targetId"));
        assertEquals("王家鸽舍", started.getStringExtra("title"));
    }

    @Test
    public void shareHandsTheHallPageToTheShareSheet() {
        ExhibitionHallActivity activity = open();
        activity.findViewById(R.id.share).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("share_fragment") != null));
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment");
        assertTrue(share instanceof ShareUrlFragment);
        // A DialogFragment has a dialog only once it is shown, hence a second wait before its
        // buttons can be found.
        assertTrue(ScreenTestSupport.waitUntil(() -> share.getDialog() != null));
        share.getDialog().findViewById(R.id.weichat_friends).performClick();
        UMWeb web = (UMWeb) ShareAction.SHARED.get(0).getMedia();
        // showHallId=90 is the hall's id from the base info, not the owner uid u-9.
        assertTrue(web.toUrl().endsWith("showHallId=90"));
        assertTrue(web.getTitle().contains("王家鸽舍"));
    }
}
