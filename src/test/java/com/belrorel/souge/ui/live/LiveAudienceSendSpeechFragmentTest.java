/*
 * Drives the live chat input dialog and checks what it sends to the room. setUp sets the viewer
 * directly on SGTXTaskManager, grants the media and microphone permissions, and stores a room
 * whose privilege level is 3 under SP_LIVEROOM. open builds the dialog's arguments, merges any
 * extra bundle over them, shows the dialog on a host screen and runs the pending transaction.
 * sentText then scans the client's SENT list for the text message aimed at ROOM. One test follows
 * a mention plus recognised speech through to a sent message; the other checks that an over-long
 * message stays unsent, with a toast.
 */
package com.belrorel.souge.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LivePrivilegeBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.SGTXTaskManager;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.fragment.LiveAudienceSendSpeechFragment;
import com.google.gson.Gson;
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudOneSentenceRecognizer;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * L-23: chat in a live: the viewer @-mentions someone (as the viewer's card opens it), adds spoken words
 * turned to text, and sends one text message to the room with the viewer's level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LiveAudienceSendSpeechFragmentTest {

    /**
     * The dialog gets this as its data argument, and sentText matches on it; if the two differ, no
     * sent message is ever found.
     */
    private static final String ROOM = "room-23";

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        // SENT is static and shared by every test, so it is emptied first; otherwise sentText
        // could return a message from an earlier test.
        RongIMClient.SENT.clear();
        // The viewer is set by hand here; its nickname 看客 is what the sent message's user info is
        // later checked against.
        User user = new User();
        user.uid = "u-viewer";
        user.nickName = "看客";
        user.headImg = "";
        SGTXTaskManager.getInstance().setUser(user);
        SGTXTaskManager.getInstance().setKey("key-viewer");
        Application app = RuntimeEnvironment.getApplication();
        // These are granted up front so the dialog's permission checks pass, including the
        // microphone check that comes before speech recognition.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        // the room the live screen keeps for its panels: the viewer's level
        LiveRoom room = new LiveRoom();
        room.livePrivilege = new LivePrivilegeBean();
        // This level is what aMentionAndSpokenWordsGoToTheRoom later expects to find as "level":3
        // in the sent message's extra.
        room.livePrivilege.setLevel(3);
        SharedPreferencedUtils.setString(app, "SP_LIVEROOM", new Gson().toJson(room));
    }

    /**
     * The base arguments are the room id as data, shouldShowAudio true, voiceTime 30 and an
     * editContent hint. putAll lets the caller's bundle add keys, such as uid and name for a
     * mention, or override these.
     */
    private Dialog open(Bundle extra) {
        Bundle bundle = new Bundle();
        bundle.putString("data", ROOM);
        bundle.putBoolean("shouldShowAudio", true);
        bundle.putInt("voiceTime", 30);
        bundle.putString("editContent", "跟主播聊点什么…");
        bundle.putAll(extra);
        LiveAudienceSendSpeechFragment fragment = new LiveAudienceSendSpeechFragment();
        fragment.setArguments(bundle);
        LiveTestSupport.HostScreen screen = LiveTestSupport.hostScreen();
        fragment.show(screen.getSupportFragmentManager(), "LiveAudienceSendSpeechFragment");
        // Running the pending transaction makes show() take effect at once, so getDialog below
        // returns a created dialog rather than null.
        screen.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog();
    }

    /**
     * Returns the content of the first recorded message whose target is ROOM and whose content is
     * a TextMessage. Returns null when there is none, which the over-length test relies on.
     */
    private static TextMessage sentText() {
        for (Message message : RongIMClient.SENT) {
            if (ROOM.equals(message.getTargetId()) && message.getContent() instanceof TextMessage) {
                return (TextMessage) message.getContent();
            }
        }
        return null;
    }

    /**
     * Builds a one-pointer event at (10, 10), with down time and event time both now, and
     * dispatches it straight to the view, so the view's touch handling runs as for a real press.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void aMentionAndSpokenWordsGoToTheRoom() {
        Bundle mention = new Bundle();
        mention.putString("uid", "u-9");
        mention.putString("name", "鸽友甲");
        Dialog dialog = open(mention);
        EditText content = dialog.findViewById(R.id.content);
        // A uid/name pair in the arguments fills the field with an @-mention plus a trailing
        // space, and recognised text is appended after it.
        assertEquals("@鸽友甲 ", content.getText().toString());

        // img_change switches the dialog to its voice layout, which must then be visible.
        dialog.findViewById(R.id.img_change).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_audio).getVisibility());
        View speaker = dialog.findViewById(R.id.img_speaker);
        // 按住说话 stands above the speaker (it lay on it), then 清空 and 发送 at the speaker's sides (they lay on it too)
        View word = dialog.findViewById(R.id.tv_audio_top), clear = dialog.findViewById(R.id.tv_audio_clear), send = dialog.findViewById(R.id.tv_audio_send);
        // Positions are zero until layout, so the test waits for the speaker to have a width
        // before comparing edges.
        assertTrue(ScreenTestSupport.waitUntil(() -> speaker.getWidth() > 0 && word.getBottom() <= speaker.getTop()));
        // The request count is taken before the press, so the check after the release proves that
        // exactly one recognition request came from this press-and-release.
        int asked = QCloudOneSentenceRecognizer.REQUESTS.size();
        touch(speaker, MotionEvent.ACTION_DOWN);
        // Idling the main looper between down and up lets any work posted by the press run before
        // the release arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        touch(speaker, MotionEvent.ACTION_UP);
        assertEquals(asked + 1, QCloudOneSentenceRecognizer.REQUESTS.size());
        // The Result text inside Response is what lands in the field after the mention.
        QCloudOneSentenceRecognizer.deliverResult("{\"Response\":{\"Result\":\"这羽多少钱\"}}");
        assertTrue(ScreenTestSupport.waitUntil(() -> "@鸽友甲 这羽多少钱".equals(content.getText().toString())));
        assertTrue(ScreenTestSupport.waitUntil(() -> clear.getRight() <= speaker.getLeft() && speaker.getRight() <= send.getLeft()));

        // Sending posts one TextMessage to ROOM with the combined text, the viewer's nickname and
        // an extra carrying the stored level, and then dismisses the dialog.
        dialog.findViewById(R.id.tv_audio_send).performClick();
        TextMessage sent = sentText();
        assertEquals("@鸽友甲 这羽多少钱", sent.getContent());
        assertEquals("看客", sent.getUserInfo().getName());
        assertTrue(sent.getUserInfo().getExtra().contains("\"level\":3"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMessageOverFiftyCharactersIsNotSent() {
        Dialog dialog = open(new Bundle());
        EditText content = dialog.findViewById(R.id.content);
        // 确定 is a button beside the field (it was a plain grey word under it)
        View ok = dialog.findViewById(R.id.btn);
        assertTrue(ScreenTestSupport.waitUntil(() -> ok.getWidth() > 0));
        LiveTestSupport.assertOnOneLine(dialog.getWindow().getDecorView(), R.id.content, R.id.btn);
        assertTrue(ok.getBackground() != null);
        // Even with the surrounding spaces trimmed, the text is 51 characters, one over the 50
        // that the toast names, so the length check is tested beyond any trimming.
        content.setText("  " + "好".repeat(51) + "  ");
        dialog.findViewById(R.id.btn).performClick();
        // Nothing is sent, a toast states the limit, and the dialog stays open so the text can be
        // edited.
        assertNull(sentText());
        assertEquals("您的消息太长无法发送哦！（最长不超过50个字）", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
