/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imkit.manager;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongCoreClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Counts unread received messages per conversation type and tells the observers. */
public class UnReadMessageManager {
    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }

    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();
    private final List<Object[]> observers = new ArrayList<>();
    private final List<Message> unread = new ArrayList<>();

    private UnReadMessageManager() {
        RongCoreClient.addOnReceiveMessageListener(new OnReceiveMessageWrapperListener() {
            @Override
            public void onReceivedMessage(Message message, ReceivedProfile profile) {
                if (message.getConversationType() != Conversation.ConversationType.CHATROOM) onMessageReceived(message);
            }
        });
    }

    public static UnReadMessageManager getInstance() {
        return INSTANCE;
    }

    private void onMessageReceived(Message message) {
        unread.add(message);
        for (Object[] o : new ArrayList<>(observers)) notify(o);
    }

    /** The first count comes later on the main thread, as the SDK's does (after it reads the unread count). */
    public void addObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        final Object[] entry = {observer, Arrays.asList(types)};
        observers.add(entry);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UnReadMessageManager.this.notify(entry);
            }
        });
    }

    public void removeObserver(IUnReadMessageObserver observer) {
        for (Object[] o : new ArrayList<>(observers)) if (o[0] == observer) observers.remove(o);
    }

    public void clear(Conversation.ConversationType type, String targetId) {
        for (Message m : new ArrayList<>(unread)) {
            if (m.getConversationType() == type && (targetId == null || targetId.equals(m.getTargetId()))) unread.remove(m);
        }
        for (Object[] o : new ArrayList<>(observers)) notify(o);
    }

    public int count(Conversation.ConversationType type, String targetId) {
        int n = 0;
        for (Message m : unread) {
            if (m.getConversationType() == type && (targetId == null || targetId.equals(m.getTargetId()))) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private void notify(Object[] entry) {
        int n = 0;
        for (Conversation.ConversationType t : (List<Conversation.ConversationType>) entry[1]) n += count(t, null);
        ((IUnReadMessageObserver) entry[0]).onCountChanged(n);
    }

}
