/*
 * Robolectric tests that drive the host's broadcast screen, started from a LiveRoom under the
 * "data" extra. setUp logs the host into SGTXTaskManager, sets and accepts the chat token, clears
 * the recorded publish list and registers a front camera; broadcast() then builds the activity and
 * returns only once the live's publish URL has reached MediaStreamingManager.PUBLISHED. Every test
 * starts from that broadcasting state. One follows the whole session: chat join, a spoken line,
 * the beauty toggle, and closing into HostLiveFinishActivity. The others check a guest's like in
 * the chat list, the focus marker after a tap, and the full-screen control.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.bean.live.LivePrivilegeBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.live.SGTXLiveMsg;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.host.HostLiveActivity;
import com.belrorel.souge.ui.live.host.HostLiveFinishActivity;
import com.belrorel.souge.ui.live.message.ChatroomLike;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * L-45: broadcast a live (data = LiveRoom): the camera's stream goes to the live's publish URL, the host
 * joins the chat room and chats in it, turns the beauty filter off, and ending the live settles it and opens the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HostLiveActivityTest {

    /**
     * The chat-room id given to the live; joined rooms and the targets of sent messages are
     * matched against it.
     */
    private static final String ROOM = "room-host-77";
    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        // The returned server is where each test scripts replies with answer() and reads recorded
        // request fields with request().
        server = ScreenTestSupport.start();
        User user = new User();
        user.uid = "u-host";
        user.nickName = "鸽友老王";
        user.headImg = "";
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey("key-host");
        // The chat client is logged out before the host's token is stored and accepted for u-host,
        // so each test starts from the same sign-in state.
        RongIMClient.getInstance().logout();
        SGTXTaskManager.getInstance().setRongyunToken("tok-host");
        RongIMClient.serverAccepts("tok-host", "u-host");
        // Runs after the token is stored and accepted, so the kit starts with the host's
        // credentials already in place.
        ChatRoomKit.init(RuntimeEnvironment.getApplication());
        // PUBLISHED is static and outlives a single test; clearing it stops an earlier test's URL
        // from satisfying broadcast()'s wait.
        MediaStreamingManager.PUBLISHED.clear();
        // Registers camera 0 as front-facing, so the activity has a camera it can open under
        // Robolectric.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /**
     * Scans every recorded sent message for a TextMessage aimed at ROOM whose content equals text
     * exactly. It returns false when nothing matches, including when nothing has been sent.
     */
    private static boolean sentToRoom(String text) {
        for (Message message : RongIMClient.SENT) {
            if (ROOM.equals(message.getTargetId()) && message.getContent() instanceof TextMessage
                    && text.equals(((TextMessage) message.getContent()).getContent())) {
                return true;
            }
        }
        return false;
    }

    /** The host's room for live 77 (no red packet, no lot counting down), its stream begun. */
    private HostLiveActivity broadcast() {
        // Builds live 77 owned by u-host, the same uid as the logged-in user, so the screen treats
        // the viewer as its host.
        LiveRoom room = new LiveRoom();
        room.live = new Live();
        room.live.id = 77;
        room.live.eUserId = "u-host";
        room.live.nickName = "鸽友老王";
        room.live.chatroomId = ROOM;
        room.live.rtmpPublishURL = "rtmp://publish.example/live/77";
        room.livePrivilege = new LivePrivilegeBean();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostLiveActivity.class).putExtra("data", room);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        HostLiveActivity activity = Robolectric.buildActivity(HostLiveActivity.class, intent).setup().get();
        // The stream starts asynchronously, so the wait is asserted; if the URL never arrives,
        // broadcast() fails the calling test.
        assertTrue(ScreenTestSupport.waitUntil(() -> MediaStreamingManager.PUBLISHED.contains("rtmp://publish.example/live/77")));
        return activity;
    }

    @Test
    public void streamsChatsAndEndsTheLive() {
        // Scripted before the screen opens; the close flow later asks for this path with liveId
        // "77".
        server.answer("/live/host/getLiveHostEndInfo.html", "{\"status\":\"success\",\"value\":{\"watchUser\":150}}");
        HostLiveActivity activity = broadcast();
        // no placeholder word over the chat, and no clock before a lot or a red packet counts down
        assertEquals("", ((TextView) activity.findViewById(R.id.top_bar)).getText().toString());
        assertFalse(activity.findViewById(R.id.countdown).isShown());
        assertFalse(activity.findViewById(R.id.red_packet_countdown).isShown());
        // the number of lots stands inside 拍品, the control that opens them, as in the audience room (it stood after 人气)
        assertTrue(activity.findViewById(R.id.amount).getParent() == activity.findViewById(R.id.amount_container));

        // Joining the room is asynchronous; once ROOM appears, the online-count request must carry
        // the same chatroomId.
        assertTrue(ScreenTestSupport.waitUntil(() -> RongIMClient.JOINED_ROOMS.contains(ROOM)));
        assertEquals(ROOM, server.request("/live/getLiveOnLineCountByRC.html").fields.get("chatroomId"));

        activity.findViewById(R.id.speech).performClick();
        // Commits the dialog fragment the click showed, so findFragmentByTag finds it at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment speech = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveHostSendSpeechFragment");
        // 确定 is a button beside the field (it was a plain grey word under it)
        assertTrue(ScreenTestSupport.waitUntil(() -> speech.getDialog().findViewById(R.id.btn).getWidth() > 0));
        LiveTestSupport.assertOnOneLine(speech.getDialog().getWindow().getDecorView(), R.id.content, R.id.btn);
        assertTrue(speech.getDialog().findViewById(R.id.btn).getBackground() != null);
        ((EditText) speech.getDialog().findViewById(R.id.content)).setText(" 下一羽是雨点雄 ");
        // The text was typed with a space at each end, but sentToRoom matches only the trimmed
        // text, so the send must trim.
        speech.getDialog().findViewById(R.id.btn).performClick();
        assertTrue(ScreenTestSupport.waitUntil(() -> sentToRoom("下一羽是雨点雄")));

        // the built-in beauty filter is on; the host turns it off from the "more" menu
        activity.findViewById(R.id.more).performClick();
        // The popup just opened by "more" is the latest one the application knows.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The activated state of beauty_text shows the filter is on; one click on the beauty row
        // must clear it.
        assertTrue(menu.getContentView().findViewById(R.id.beauty_text).isActivated());
        menu.getContentView().findViewById(R.id.beauty).performClick();
        assertFalse(menu.getContentView().findViewById(R.id.beauty_text).isActivated());

        // Closing asks for confirmation first. Only after ok must the finish screen start, the
        // end-info request carry liveId "77", and this activity finish.
        activity.findViewById(R.id.close).performClick();
        ScreenTestSupport.latestDialog().findViewById(R.id.ok).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls for, since
        // getNextStartedActivity removes each intent it returns.
        assertTrue(ScreenTestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(HostLiveFinishActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("77", server.request("/live/host/getLiveHostEndInfo.html").fields.get("liveId"));
        assertTrue(activity.isFinishing());
    }

    /** A like from a viewer whose message carries no user info (a guest) shows in the chat. */
    @Test
    public void aGuestsLikeShowsInTheChat() {
        HostLiveActivity activity = broadcast();
        assertTrue(ScreenTestSupport.waitUntil(() -> RongIMClient.JOINED_ROOMS.contains(ROOM)));
        // A ChatroomLike with no user info is delivered into ROOM as a chat-room message, the way
        // a guest's like arrives.
        RongCoreClient.deliverReceivedMessage(Message.obtain(ROOM, Conversation.ConversationType.CHATROOM, new ChatroomLike()), 0);
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertTrue(ScreenTestSupport.waitUntil(() -> {
            // Chat rows are SGTXLiveMsg items; String.valueOf turns a null msg into "null" instead
            // of throwing inside the wait.
            for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                if (String.valueOf(((SGTXLiveMsg) item).msg).contains("游客给主播点亮了")) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** The focus marker stays hidden until the host taps the camera's picture to focus. */
    @Test
    public void theFocusMarkerShowsWhereTheHostTapsToFocus() {
        HostLiveActivity activity = broadcast();
        View marker = activity.findViewById(R.id.focus_indicator);
        assertFalse(marker.isShown());

        View preview = activity.findViewById(R.id.cameraPreview_surfaceView);
        // A down and an up at the same point (200, 300), 50 ms apart, make a single tap on the
        // preview.
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        assertTrue(marker.isShown());
    }

    /** The control that leaves full screen (shown only then) carries its own mark. */
    @Test
    public void theFullScreenControlShowsItsMarkWhileFullScreen() {
        HostLiveActivity activity = broadcast();
        ImageView control = activity.findViewById(R.id.full_screen);
        assertFalse(control.isShown());
        activity.findViewById(R.id.more).performClick();
        // This full_screen view sits inside the popup's content; it is not the activity's control
        // of the same id checked before and after.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.full_screen).performClick();
        assertTrue(control.isShown());
        assertTrue(control.getDrawable() != null);
        // Tapping the control leaves full screen, which must hide the control again.
        control.performClick();
        assertFalse(control.isShown());
    }
}
