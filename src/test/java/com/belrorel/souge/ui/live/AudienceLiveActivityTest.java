/*
 * Drives the audience live-room activity with Robolectric. Each test builds it from a LiveRoom
 * extra and waits until the chat client reports the room joined. It then feeds chat messages in
 * and checks the screen, the recorded server requests and the messages sent back to the room.
 * Setup installs a signed-in viewer with a key and a chat token the client accepts, and sets two
 * config flags so follow and first-open prompts are treated as already handled.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.SGTXConfig;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LivePrivilegeBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.audience.AudienceLiveActivity;
import com.belrorel.souge.ui.live.message.ChatroomLike;
import com.belrorel.souge.ui.live.message.ChatroomWelcome;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.view.impl.shop.AuctionOrderSubmitActivity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * L-22: watch a live (data = LiveRoom): the stream plays, the viewer joins the chat room with a welcome,
 * others' chat shows, a double tap likes. L-24: follow the host from the room. L-29: the winner of a
 * pigeon is asked to pay and goes to the order with the won record. L-25: a gift sent in the room plays its
 * animation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AudienceLiveActivityTest {

    /**
     * Used as the live's chatroomId in watch, as the target of received messages, and as the
     * filter in sentToRoom, so all three must match.
     */
    private static final String ROOM = "room-31";
    private SougeServer server;
    /**
     * Kept in a field so tearDown can take the activity through pause, stop and destroy; it is
     * null if a test failed before watch.
     */
    private ActivityController<AudienceLiveActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        User user = new User();
        user.uid = "u-viewer";
        user.nickName = "看客";
        user.headImg = "";
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey("key-viewer");
        // Logging out first drops any connection or joined room left by an earlier test before the
        // new token is set.
        RongIMClient.getInstance().logout();
        SGTXTaskManager.getInstance().setRongyunToken("tok-viewer");
        // Pairs this token with uid u-viewer, so the connection is made as the user whose id the
        // won message in the last test names.
        RongIMClient.serverAccepts("tok-viewer", "u-viewer");
        ChatRoomKit.init(RuntimeEnvironment.getApplication());
        SGTXConfig.haveShowFollowDialog = true;
        SGTXConfig.FIRST_OPEN_SHOW_DIALOG = false;
    }

    /** Leaves the room as the viewer does, so that no later test's messages or events reach it. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
            // Idling the main looper runs the work posted during destroy now, before the next test
            // starts.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AudienceLiveActivity watch() {
        LiveRoom room = new LiveRoom();
        room.live = new Live();
        // The live id 31 comes back as the string "31" in the liveId fields checked later.
        room.live.id = 31;
        room.live.eUserId = "u-host";
        room.live.nickName = "赛鸽名家";
        room.live.chatroomId = ROOM;
        room.live.rtmpPlayURL = "rtmp://play.example/live/31";
        room.livePrivilege = new LivePrivilegeBean();
        room.adminMessage = "文明观看";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceLiveActivity.class);
        intent.putExtra("data", room);
        // setup() takes the activity through create, start, resume and visible, so views and chat
        // joining start at once.
        controller = Robolectric.buildActivity(AudienceLiveActivity.class, intent).setup();
        AudienceLiveActivity activity = controller.get();
        assertTrue(ScreenTestSupport.waitUntil(() -> RongIMClient.JOINED_ROOMS.contains(ROOM)));
        return activity;
    }

    /**
     * Scans every recorded sent message and returns true at the first one aimed at ROOM with
     * content of the given type.
     */
    private static boolean sentToRoom(Class<? extends MessageContent> type) {
        for (Message message : RongIMClient.SENT) {
            if (ROOM.equals(message.getTargetId()) && type.isInstance(message.getContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the rows currently laid out and matches by substring, so a line with a sender
     * prefix still matches its text.
     */
    private static boolean shows(AudienceLiveActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.text);
            if (view != null && view.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every received message is made to come from the host u-host in the chat room ROOM, as a room
     * message.
     */
    private static void receive(TextMessage content) {
        content.setUserInfo(new UserInfo("u-host", "赛鸽名家", null));
        Message message = Message.obtain(ROOM, Conversation.ConversationType.CHATROOM, content);
        message.setSenderUserId("u-host");
        RongCoreClient.deliverReceivedMessage(message, 0);
    }

    @Test
    public void theViewerWatchesChatsAndLikes() {
        AudienceLiveActivity activity = watch();
        assertEquals("rtmp://play.example/live/31", ((PLVideoTextureView) activity.findViewById(R.id.VideoView)).getVideoPath());
        assertEquals("赛鸽名家", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // no placeholder word over the chat
        assertEquals("", ((TextView) activity.findViewById(R.id.top_bar)).getText().toString());
        // the top bar's controls read as controls on the video, a pill each (they were bare words), and the
        // number of lots stands inside 拍品, the control that opens them (it stood after a 人气 word)
        for (int id : new int[]{R.id.ranking_list, R.id.amount_container, R.id.user_container, R.id.share, R.id.close}) {
            assertTrue(activity.findViewById(id).getBackground() != null);
        }
        assertTrue(activity.findViewById(R.id.amount).getParent() == activity.findViewById(R.id.amount_container));
        assertTrue(ScreenTestSupport.waitUntil(() -> sentToRoom(ChatroomWelcome.class)));
        // The online-count request must carry the room id, and the authority check must carry the
        // live id.
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/getLiveOnLineCountByRC.html") != null));
        assertEquals(ROOM, server.request("/live/getLiveOnLineCountByRC.html").fields.get("chatroomId"));
        assertEquals("31", server.request("/live/user/checkUserAuthority.html").fields.get("liveId"));

        receive(TextMessage.obtain("今晚有好鸽子"));
        // A chat line reads as the sender's name, a full-width colon, then the message text.
        assertTrue(ScreenTestSupport.waitUntil(() -> shows(activity, "赛鸽名家：今晚有好鸽子")));

        View screen = activity.findViewById(R.id.activity_audience_live);
        // Two ACTION_DOWN events at the same point, moments apart, make the double tap. One double
        // tap sends one praise (praiseNum "1") and one like message to the room.
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        }
        assertTrue(ScreenTestSupport.waitUntil(() -> server.request("/live/user/addLivePraise.html") != null));
        assertEquals("1", server.request("/live/user/addLivePraise.html").fields.get("praiseNum"));
        assertTrue(sentToRoom(ChatroomLike.class));
    }

    /** L-25: a gift sent in the room plays its animation (the gift's file of the app's assets). */
    @Test
    public void aSentGiftPlaysItsAnimation() {
        AudienceLiveActivity activity = watch();
        TextMessage gift = TextMessage.obtain("");
        gift.setExtra("{\"customType\":\"SGTX_GIFT\",\"isPrivilegeGift\":true,\"giftName\":\"火箭\",\"nickName\":\"看客\"}");
        receive(gift);
        SVGAImageView animation = activity.findViewById(R.id.img_svga);
        assertTrue(ScreenTestSupport.waitUntil(() -> animation.getDrawable() instanceof SVGADrawable));
        assertEquals("huojian.svga", ((SVGADrawable) animation.getDrawable()).getVideoItem().getSource());
    }

    /** The room shows the number of viewers that the server counts. */
    @Test
    public void theRoomShowsTheServersViewerCount() {
        // Answered before watch so the first count request already gets 57, which is shown
        // followed by the viewer-count suffix.
        server.answer("/live/getLiveOnLineCountByRC.html", "{\"status\":\"success\",\"value\":57}");
        AudienceLiveActivity activity = watch();
        TextView online = activity.findViewById(R.id.online);
        assertTrue(ScreenTestSupport.waitUntil(() -> "57人观看".contentEquals(online.getText())));
    }

    @Test
    public void theViewerFollowsTheHost() {
        AudienceLiveActivity activity = watch();
        View follow = activity.findViewById(R.id.follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The follow button hides once the follow request has been handled, and the recorded
        // request names the host and the live.
        assertTrue(ScreenTestSupport.waitUntil(() -> follow.getVisibility() == View.GONE));
        SougeServer.Recorded request = server.request("/live/user/addHostAttention.html");
        assertEquals("u-host", request.fields.get("uid"));
        assertEquals("31", request.fields.get("liveId"));
    }

    @Test
    public void theWinnerIsAskedToPayAndGoesToTheOrder() {
        // The pending record has id 88, which differs from the message's orderRecordId, so the
        // test can tell which id ends up where.
        server.answer("/personal/orderManage/loadWaitPayAuctionRecord.html",
                "{\"status\":\"success\",\"value\":{\"id\":88,\"totalFee\":50000}}");
        AudienceLiveActivity activity = watch();
        TextMessage won = TextMessage.obtain("");
        // eUserId matches the signed-in viewer, so this viewer is the winner; orderRecordId r-88
        // must be passed on to the server.
        won.setExtra("{\"customType\":\"SGTX_HOST_AUCTION_PIGEON_END\",\"eUserId\":\"u-viewer\","
                + "\"orderRecordId\":\"r-88\",\"nickName\":\"看客\",\"content\":\"恭喜看客拍得2023-01-1234\"}");
        receive(won);
        // Polls until the latest dialog is the pay prompt with its OK button labelled 立即支付.
        assertTrue(ScreenTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null
                && "立即支付".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok)).getText())));
        assertTrue(shows(activity, "恭喜看客拍得2023-01-1234"));

        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ok).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            // peek leaves the intent in place, so getNextStartedActivity below can still read the
            // same intent.
            Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
            return next != null && AuctionOrderSubmitActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        assertEquals("r-88", server.request("/personal/orderManage/loadWaitPayAuctionRecord.html").fields.get("orderRecordId"));
        Cart cart = (Cart) Shadows.shadowOf(activity).getNextStartedActivity().getSerializableExtra("data");
        // The order carries 88 from the server's record, not the r-88 from the chat message.
        assertEquals(88, cart.id);
    }
}
