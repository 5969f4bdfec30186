/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The IM client: connection, sending, and the local store that the stand-in keeps. */
public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_CHANNEL_INVALID(30001, "not connected to the server"),
        NOT_IN_CHATROOM(23406, "not in the chat room");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }
        public String getMessage() { return message; }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1), RC_NET_UNAVAILABLE(30002), RC_CONN_TOKEN_INCORRECT(31004), RC_CONNECT_TIMEOUT(34006);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, CONN_USER_BLOCKED, SIGN_OUT, SUSPEND, TIMEOUT
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Every message the app handed over to send, in order. */
    public static final List<Message> SENT = new ArrayList<>();
    /** Typing statuses sent: "type:targetId:objectName". */
    public static final List<String> TYPING = new ArrayList<>();
    /** Chat rooms joined and not quit. */
    public static final Set<String> JOINED_ROOMS = new LinkedHashSet<>();
    /** Registered content types by their tag name. */
    static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    /** Tokens a test's own server accepts, and the user id each belongs to. */
    private static final Map<String, String> ACCEPTED_TOKENS = new HashMap<>();

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final List<ConnectionStatusListener> STATUS_LISTENERS = new ArrayList<>();
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private static String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Test hook: a server that accepts this token for this user. Without one, nothing answers a connect. */
    public static void serverAccepts(String token, String userId) {
        ACCEPTED_TOKENS.put(token, userId);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) TYPES.put(tag.value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        STATUS_LISTENERS.clear();
        if (listener != null) STATUS_LISTENERS.add(listener);
    }

    public static void connect(final String token, final ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                    return;
                }
                String userId = ACCEPTED_TOKENS.get(token);
                if (userId != null) {
                    currentUserId = userId;
                    if (callback != null) callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    if (callback != null) callback.onSuccess(userId);
                } else if (!ACCEPTED_TOKENS.isEmpty()) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                } else {
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
                    setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
                    if (callback != null) callback.onError(ConnectionErrorCode.RC_CONNECT_TIMEOUT);
                }
            }
        });
    }

    /** Test hook: a status change that the server causes (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT). */
    public static void deliverConnectionStatus(ConnectionStatusListener.ConnectionStatus s) {
        if (s != ConnectionStatusListener.ConnectionStatus.CONNECTED
                && s != ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            JOINED_ROOMS.clear();
        }
        setStatus(s);
    }

    static void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        for (ConnectionStatusListener l : new ArrayList<>(STATUS_LISTENERS)) l.onChanged(s);
        RongCoreClient.notifyStatus(s);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static boolean isConnected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void logout() {
        disconnect();
        currentUserId = null;
    }

    public void disconnect() {
        JOINED_ROOMS.clear();
        if (status != ConnectionStatusListener.ConnectionStatus.UNCONNECTED) {
            setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
        }
    }

    /** Keeps the message in SENT; it reaches the server only while connected. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        SENT.add(message);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAttached(message);
                boolean inRoom = message.getConversationType() != Conversation.ConversationType.CHATROOM
                        || JOINED_ROOMS.contains(message.getTargetId());
                if (isConnected() && inRoom) {
                    message.setSentStatus(Message.SentStatus.SENT);
                    if (callback != null) callback.onSuccess(message);
                } else {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    if (callback != null) {
                        callback.onError(message, isConnected() ? ErrorCode.NOT_IN_CHATROOM : ErrorCode.RC_NET_CHANNEL_INVALID);
                    }
                }
            }
        });
    }

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String objectName) {
        TYPING.add(type.getName() + ":" + targetId + ":" + objectName);
    }
}
