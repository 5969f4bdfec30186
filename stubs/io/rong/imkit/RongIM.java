/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** The IM kit's entry point; IM calls go to RongIMClient. */
public class RongIM {
    /** Private chats the app opened: "targetId:title". */
    public static final List<String> STARTED_CHATS = new ArrayList<>();
    private static final RongIM INSTANCE = new RongIM();
    private boolean attachUserInfo;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public void setCurrentUserInfo(UserInfo info) {
        RongUserInfoManager.getInstance().setCurrentUserInfo(info);
    }

    public void refreshUserInfoCache(UserInfo info) {
        RongUserInfoManager.getInstance().refreshUserInfoCache(info);
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /** Sends through RongIMClient, with the current user's info attached when the app asked for that. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (attachUserInfo && message.getContent() != null && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(RongUserInfoManager.getInstance().getCurrentUserInfo());
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void quitChatRoom(final String roomId, final RongIMClient.OperationCallback callback) {
        final boolean joined = RongIMClient.JOINED_ROOMS.remove(roomId);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (!RongIMClient.isConnected()) callback.onError(RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID);
                else if (!joined) callback.onError(RongIMClient.ErrorCode.NOT_IN_CHATROOM);
                else callback.onSuccess();
            }
        });
    }

    /** From the local store: the received messages of that conversation not yet opened. */
    public void getUnreadCount(final Conversation.ConversationType type, final String targetId,
                               final RongIMClient.ResultCallback<Integer> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(UnReadMessageManager.getInstance().count(type, targetId));
            }
        });
    }

    public void addUnReadMessageCountChangedObserver(UnReadMessageManager.IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        UnReadMessageManager.getInstance().addObserver(observer, types);
    }

    public void removeUnReadMessageCountChangedObserver(UnReadMessageManager.IUnReadMessageObserver observer) {
        UnReadMessageManager.getInstance().removeObserver(observer);
    }

    /** Opens the kit's conversation screen (rong://<package>/conversation/private?targetId=..&title=..). */
    public void startPrivateChat(Context context, String targetId, String title) {
        STARTED_CHATS.add(targetId + ":" + title);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
