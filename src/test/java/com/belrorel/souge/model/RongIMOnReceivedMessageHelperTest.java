/*
 * Checks how the app handles a private chat message that arrives while no chat with its sender is
 * open. Each test starts the test server, signs in, clears the helper's static instance and binds
 * ChatRoomKit to this test's application, then hands messages to RongCoreClient as if they had
 * arrived. The first test follows one message from the sender's profile lookup to a notification,
 * and then through the tapped notification and the splash screen to the chat. The second test
 * checks that two senders whose profiles overlap in flight each keep their own name.
 */
package com.belrorel.souge.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belrorel.souge.server.SougeServer;
import com.belrorel.souge.ui.home.ScreenTestSupport;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.view.impl.other.RongIMRecievedMessageSplashActivity;
import com.belrorel.souge.view.impl.rongim.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** V-10: a private chat message while no chat with its sender is open: a notification named after the sender, which opens the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RongIMOnReceivedMessageHelperTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.start();
        ScreenTestSupport.login("u-1", "我", "key-10");
        // the helper is a process-wide singleton: bind it to this test's application, as the app's start does
        java.lang.reflect.Field instance = RongIMOnReceivedMessageHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Nulling the static field means ChatRoomKit.init builds the helper again for this
        // application instead of reusing the one from an earlier test.
        instance.set(null, null);
        ChatRoomKit.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMessageIsNotifiedWithTheSendersNameAndOpensTheChat() {
        // answer gives this reply to every profile request for the path. The second test uses
        // answerNext instead, which gives each request its own reply in turn.
        server.answer("/weibo/loadUserInfo.html", "{\"uid\":\"u-10\",\"nickName\":\"老王\",\"headImg\":\"h.png\"}");
        Message message = Message.obtain("u-10", Conversation.ConversationType.PRIVATE, TextMessage.obtain("还有雨点雄吗"));
        message.setSenderUserId("u-10");

        // The notification only appears after the asynchronous profile lookup, so the test waits
        // for it below instead of checking at once.
        RongCoreClient.deliverReceivedMessage(message, 0);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ScreenTestSupport.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        // The profile was asked for with the message's sender id, which is where the
        // notification's title comes from.
        assertEquals("u-10", server.request("/weibo/loadUserInfo.html").fields.get("uid"));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("老王", shadowOf(shown).getContentTitle().toString());
        assertEquals("还有雨点雄吗", shadowOf(shown).getContentText().toString());

        // The saved intent is what the notification's PendingIntent would send when tapped, so
        // building the splash screen from it acts as a tap.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        RongIMRecievedMessageSplashActivity splash =
                Robolectric.buildActivity(RongIMRecievedMessageSplashActivity.class, tapped).setup().get();
        // The splash screen forwards to the chat and closes itself.
        assertTrue(splash.isFinishing());
        Intent chat = null;
        // This drains every activity the splash screen started and keeps the last
        // ConversationActivity among them, skipping any others.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (ConversationActivity.class.getName().equals(next.getComponent().getClassName())) chat = next;
        }
        assertEquals("u-10", chat.getStringExtra("targetId"));
        assertEquals("老王", chat.getStringExtra("title"));
    }

    @Test
    public void aSecondSendersMessageBeforeTheFirstProfileArrivesIsNotifiedUnderItsOwnName() throws Exception {
        // The replies are used in order, so the first profile request gets u-11 and the second
        // gets u-12.
        server.answerNext("/weibo/loadUserInfo.html", "{\"uid\":\"u-11\",\"nickName\":\"老王\",\"headImg\":\"h.png\"}");
        server.answerNext("/weibo/loadUserInfo.html", "{\"uid\":\"u-12\",\"nickName\":\"老李\",\"headImg\":\"h.png\"}");
        Message first = Message.obtain("u-11", Conversation.ConversationType.PRIVATE, TextMessage.obtain("还有雨点雄吗"));
        first.setSenderUserId("u-11");
        Message second = Message.obtain("u-12", Conversation.ConversationType.PRIVATE, TextMessage.obtain("灰雄多少钱"));
        second.setSenderUserId("u-12");
        // the first sender's profile is still on its way when the second message comes
        server.latency(1000);
        try {
            RongCoreClient.deliverReceivedMessage(first, 0);
            // Idling runs the helper's main-thread work for the first message, so that its profile
            // request can be sent.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // This polls for up to about a second (500 rounds of 2 ms) until the first profile
            // request has reached the server. Only then is the second message delivered.
            for (int i = 0; i < 500 && server.request("/weibo/loadUserInfo.html") == null; i++) Thread.sleep(2);
            RongCoreClient.deliverReceivedMessage(second, 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();

            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(ScreenTestSupport.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 2));
            // Notifications are keyed by title, so the check does not depend on the order in which
            // they were posted.
            java.util.Map<String, String> shown = new java.util.HashMap<>();
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                shown.put(shadowOf(n).getContentTitle().toString(), shadowOf(n).getContentText().toString());
            }
            assertEquals("还有雨点雄吗", shown.get("老王"));
            assertEquals("灰雄多少钱", shown.get("老李"));
        } finally {
            // Latency is reset in finally so the delay ends with this test even when an assertion
            // fails.
            server.latency(0);
        }
    }
}
