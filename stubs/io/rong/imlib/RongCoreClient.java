/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imlib;

import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;

import java.util.ArrayList;
import java.util.List;

public class RongCoreClient {
    /** Received messages of conversations other than chat rooms (the local store). */
    public static final List<Message> RECEIVED = new ArrayList<>();
    private static final List<OnReceiveMessageWrapperListener> RECEIVE_LISTENERS = new ArrayList<>();
    private static final List<IRongCoreListener.ConnectionStatusListener> STATUS_LISTENERS = new ArrayList<>();

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        if (!RECEIVE_LISTENERS.contains(listener)) RECEIVE_LISTENERS.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        RECEIVE_LISTENERS.remove(listener);
    }

    public static void addConnectionStatusListener(IRongCoreListener.ConnectionStatusListener listener) {
        if (!STATUS_LISTENERS.contains(listener)) STATUS_LISTENERS.add(listener);
    }

    static void notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus s) {
        IRongCoreListener.ConnectionStatusListener.ConnectionStatus core =
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.valueOf(s.name());
        for (IRongCoreListener.ConnectionStatusListener l : new ArrayList<>(STATUS_LISTENERS)) l.onChanged(core);
    }

    /** Test hook: a message the server delivers, handed to every receive listener on the main thread. */
    public static void deliverReceivedMessage(final Message message, final int left) {
        RongIMClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                message.setSentStatus(Message.SentStatus.RECEIVED);
                if (message.getConversationType() != Conversation.ConversationType.CHATROOM) RECEIVED.add(message);
                ReceivedProfile profile = new ReceivedProfile(left, false, false);
                for (OnReceiveMessageWrapperListener l : new ArrayList<>(RECEIVE_LISTENERS)) l.onReceivedMessage(message, profile);
            }
        });
    }

    /**
     * Test hook: a message as it comes over the wire, its content decoded by the type registered for
     * objectName through its (byte[]) constructor. Returns the message, or null if no type decodes it.
     */
    public static Message deliverReceivedMessage(String targetId, Conversation.ConversationType type, String senderUserId,
                                                 String objectName, byte[] data, int left) {
        Class<? extends MessageContent> cls = RongIMClient.TYPES.get(objectName);
        if (cls == null) return null;
        MessageContent content;
        try {
            content = cls.getConstructor(byte[].class).newInstance(data);
        } catch (Exception e) {
            return null;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setObjectName(objectName);
        deliverReceivedMessage(message, left);
        return message;
    }
}
