/*
 * Exercises the live-room share sheet. A helper builds the fragment from a Live with fixed fields,
 * shows it on a host screen and returns its dialog. A click on a channel button is expected to
 * post an EventRedPacketShareActionSelected on the default EventBus. The test class subscribes
 * itself, collects those events in a list and reads the channel, title and link from the first
 * one. Registration in setUp and removal in tearDown must pair up, since the default bus is shared
 * by the whole process.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.event.EventRedPacketShareActionSelected;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.ui.live.fragment.ShareLiveLinkFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * L-31: share a live room (data = Live, isHost, hasRedPacket). The chosen channel's share action goes to
 * the live room, which hands it to the share host; its title says who is sharing what.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ShareLiveLinkFragmentTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list and
     * index 0 is the first event its click produced.
     */
    private final List<EventRedPacketShareActionSelected> selected = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LiveTestSupport.start();
        // The bus finds onSelected through its @Subscribe annotation; without registering, the
        // list would stay empty and the wait in shareTo would fail.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSelected(EventRedPacketShareActionSelected event) {
        selected.add(event);
    }

    private Dialog open(boolean hasRedPacket) {
        Live live = new Live();
        live.id = 9;
        live.eUserId = "u-host";
        live.nickName = "赛鸽名家";
        live.title = "秋季拍卖";
        ShareLiveLinkFragment fragment = new ShareLiveLinkFragment();
        Bundle bundle = new Bundle();
        // The three argument keys the fragment reads; isHost is false in every test here, so only
        // the viewer's wording is covered.
        bundle.putSerializable("data", live);
        bundle.putBoolean("isHost", false);
        bundle.putBoolean("hasRedPacket", hasRedPacket);
        fragment.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "ShareLiveLinkFragment");
        // Runs the show transaction at once, so getDialog below returns the dialog rather than
        // null.
        screen.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }

    private UMWeb shareTo(int buttonId, boolean hasRedPacket) {
        open(hasRedPacket).findViewById(buttonId).performClick();
        // The event may be posted after the click returns, so the test polls the list.
        assertTrue(LiveTestSupport.waitUntil(() -> !selected.isEmpty()));
        // The share action carries a web link, hence the UMWeb cast; its title, description and
        // URL are the values checked.
        return (UMWeb) selected.get(0).shareAction.getMedia();
    }

    @Test
    public void aViewerSharesTheRoomToWeChatWithItsLink() {
        UMWeb web = shareTo(R.id.weixin, false);
        assertEquals(EventRedPacketShareActionSelected.SHARE_CHANNEL_WEIXIN, selected.get(0).shareChannel);
        assertEquals(SHARE_MEDIA.WEIXIN, selected.get(0).shareAction.getPlatform());
        assertEquals("赛鸽名家正在直播『秋季拍卖』", web.getTitle());
        // The link ends with the live's id, 9, as set in open.
        assertTrue(web.toUrl().endsWith("shareLive.html?liveId=9"));
    }

    @Test
    public void theTargetsStandOnOneRowAndCancelAtTheFoot() {
        // one row of targets (mark over word), 取消 under them at the foot (radio lines, 确定 a bare grey word at the left)
        android.view.View sheet = open(false).getWindow().getDecorView(), last = sheet.findViewById(R.id.qq_zone);
        // Waits until the last target, qq_zone, has a height, which shows the sheet has been laid
        // out.
        assertTrue(LiveTestSupport.waitUntil(() -> last.getHeight() > 0));
        LiveTestSupport.assertOnOneLine(sheet, R.id.weixin, R.id.weichat_friends, R.id.qq, R.id.qq_zone);
        LiveTestSupport.assertBelow(sheet, R.id.qq_zone, R.id.btn);
    }

    @Test
    public void aSignedInViewerAnnouncesTheRedPacket() {
        // Signed in and with hasRedPacket true, the title and description switch to the red-packet
        // wording checked below.
        LiveTestSupport.login("u-viewer", "看客", "key-viewer");
        UMWeb web = shareTo(R.id.qq_zone, true);
        assertEquals(EventRedPacketShareActionSelected.SHARE_CHANNEL_QQ_SPACE, selected.get(0).shareChannel);
        assertEquals("直播间『秋季拍卖』一大波红包来袭", web.getTitle());
        assertEquals("赛鸽名家正在直播间『秋季拍卖』发红包，一起来观看吧", web.getDescription());
    }
}
