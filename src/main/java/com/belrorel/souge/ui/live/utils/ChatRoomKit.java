/*
 * Wraps the RongCloud IM SDK in static calls for live-room chat. init sets up the SDK, registers
 * the custom message classes and installs one global receive listener; connect, joinChatRoom, the
 * send methods and quitChatRoom are called afterwards. Incoming chat-room messages for the room
 * last named in addEventHandler, and the result of each send, are passed to a shared list of
 * Handlers as android.os.Message events, with MESSAGE_ARRIVED, MESSAGE_SENT or MESSAGE_SEND_ERROR
 * in what. Messages of other conversation types go to a RongIMOnReceivedMessageHelper instead. The
 * remaining methods set sender profiles and open the conversation screens.
 */
package com.belrorel.souge.ui.live.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.RongIMOnReceivedMessageHelper;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.message.ChatroomAdminAdd;
import com.belrorel.souge.ui.live.message.ChatroomAdminRemove;
import com.belrorel.souge.ui.live.message.ChatroomBarrage;
import com.belrorel.souge.ui.live.message.ChatroomEnd;
import com.belrorel.souge.ui.live.message.ChatroomFollow;
import com.belrorel.souge.ui.live.message.ChatroomGift;
import com.belrorel.souge.ui.live.message.ChatroomLike;
import com.belrorel.souge.ui.live.message.ChatroomStart;
import com.belrorel.souge.ui.live.message.ChatroomUserBan;
import com.belrorel.souge.ui.live.message.ChatroomUserBlock;
import com.belrorel.souge.ui.live.message.ChatroomUserQuit;
import com.belrorel.souge.ui.live.message.ChatroomUserUnBan;
import com.belrorel.souge.ui.live.message.ChatroomUserUnBlock;
import com.belrorel.souge.ui.live.message.ChatroomWelcome;
import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;
import com.belrorel.souge.view.impl.rongim.ConversationActivity;
import com.belrorel.souge.view.impl.rongim.ConversationListActivity;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.JoinChatRoomResponse;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.sight.SightExtensionModule;

import java.util.ArrayList;

public class ChatRoomKit {
    /**
     * Event codes placed in android.os.Message.what for the registered Handlers.
     * MESSAGE_SEND_ERROR events also carry the SDK error code in arg1.
     */
    public static final int MESSAGE_ARRIVED = 0;
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_SEND_ERROR = -1;

    /**
     * Handlers that receive events. The list is changed only under the class lock, and the public
     * dispatchers copy it under the same lock before posting.
     */
    private static ArrayList<Handler> eventHandlerList = new ArrayList();
    /**
     * The chat room whose incoming messages are dispatched. Each addEventHandler call overwrites
     * it and removeEventHandler leaves it unchanged, so it holds the room from the most recent
     * registration.
     */
    private static String currentCharRoomId;
    /**
     * Set in init. Until then, a non-chat-room message makes the listener throw, and the catch
     * block discards that message.
     */
    private static RongIMOnReceivedMessageHelper onReceivedMessageHelper;
    // 获取融云消息接收
    private static OnReceiveMessageWrapperListener onReceiveMessageListener = new OnReceiveMessageWrapperListener() {
        @Override
        public void onReceivedMessage(Message message, ReceivedProfile receivedProfile) {
            // left is passed on to the helper together with each non-chat-room message.
            int left = receivedProfile.getLeft();
            boolean isOffline = receivedProfile.isOffline();
            boolean hasPackage = receivedProfile.hasPackage();

            // Any exception here, such as a null target id or a helper that is not yet set, is
            // caught and discarded, so it does not escape this callback.
            try {
                if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
                    // Chat-room messages for any other room are dropped. Matching messages go to
                    // every handler, with the Message as obj.
                    if (message.getTargetId().equals(currentCharRoomId)) {
                        handleEvent(MESSAGE_ARRIVED, message);
                    }
                } else {
                    // Private and other non-chat-room messages are handed to the helper together
                    // with the remaining count.
                    onReceivedMessageHelper.setMessage(message, left);
                }
            } catch (Exception e) {
            }

        }
    };

    public static void init(Application application) {
        // IMCenter.init runs first, so the SDK is set up before the listener, data processor and
        // message types below are registered.
        IMCenter.init(application, "YOUR_RONGCLOUD_APP_KEY", new InitOption.Builder().build());
        initExtensionModules(application);

        // The helper is stored before the listener is added, so messages that arrive right after
        // registration find it set.
        onReceivedMessageHelper = RongIMOnReceivedMessageHelper.getInstance(application);

        RongCoreClient.addOnReceiveMessageListener(onReceiveMessageListener);
        RongConfigCenter.conversationListConfig().setDataProcessor(new MyDataProcessor());

        //消息类型
        registerMessageType(ChatroomWelcome.class);
        registerMessageType(ChatroomFollow.class);
        registerMessageType(ChatroomBarrage.class);
        registerMessageType(ChatroomGift.class);
        registerMessageType(ChatroomLike.class);
        registerMessageType(ChatroomUserQuit.class);
        registerMessageType(TextMessage.class);
        //自定义消息类型 start
        registerMessageType(ChatroomStart.class);//开始直播消息
        registerMessageType(ChatroomAdminAdd.class);//设置管理员
        registerMessageType(ChatroomAdminRemove.class);//取消设置管理员
        registerMessageType(ChatroomUserBan.class);//禁言
        registerMessageType(ChatroomUserUnBan.class);//取消禁言
        registerMessageType(ChatroomUserBlock.class);//封禁
        registerMessageType(ChatroomUserUnBlock.class);//取消封禁
        registerMessageType(ChatroomEnd.class);//结束直播
        registerMessageType(CustomBelrorelMessage.class);//其他自定义消息
        //自定义消息类型 end
    }

    private static void initExtensionModules(Context context) {
        // Adds the SDK's sight extension module to the conversation input extensions.
        RongExtensionManager.getInstance().registerExtensionModule(new SightExtensionModule());
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        RongIMClient.registerMessageType(messageContentClass);
    }

    public static void connect(String token, RongIMClient.ConnectCallback connectCallback) {
        RongIM.connect(token, connectCallback);
    }

    /**
     * Does nothing when no user is logged in. Otherwise it publishes the app user's uid, nickname
     * and avatar as the current IM user and asks the SDK to attach that profile to outgoing
     * messages.
     */
    public static void setUserInfo() {
        if (TaskManager.getInstance().isLogin()) {
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
    }

    /**
     * Besides returning the status, this shows a short toast asking the user to log in again
     * whenever the client is not CONNECTED. The toast uses TaskManager's current context.
     */
    public static boolean isConnected() {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return true;
        } else {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请重新登录", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void joinChatRoom(String targetId, int defMessageCount, IRongCoreCallback.ResultCallback<JoinChatRoomResponse> operationCallback) {
        // Joins only a chat room that already exists. defMessageCount and the callback are passed
        // straight to the SDK.
        RongChatRoomClient.getInstance().joinExistChatRoom(targetId, defMessageCount, operationCallback);
    }

    public static void quitChatRoom(String targetId, RongIMClient.OperationCallback callback) {
        RongIM.getInstance().quitChatRoom(targetId, callback);
    }

    public static void sendMessage(String targetId, MessageContent messageContent) {
        sendMessage(targetId, messageContent, null);
    }

    /**
     * Sends any content to the chat room targetId. Without an explicit user, it builds one from
     * the Rong current user id plus the app profile when logged in. Otherwise it uses the fixed
     * guest nickname 鸽友 with no avatar.
     */
    public static void sendMessage(String targetId, MessageContent messageContent, UserInfo user) {
        if (user == null) {
            if (TaskManager.getInstance().isLogin()) {
                user = new UserInfo(RongIMClient.getInstance().getCurrentUserId(), TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg));
            } else {
                user = new UserInfo(RongIMClient.getInstance().getCurrentUserId(), "鸽友", null);
            }
        }

        if (user == null) {
            return;
        }

        // Embedding the sender in the content lets receivers show the sender's name and avatar
        // without looking up a profile.
        messageContent.setUserInfo(user);

        // The conversation type is always CHATROOM here, whatever targetId refers to.
        Message message = Message.obtain(targetId, Conversation.ConversationType.CHATROOM, messageContent);

        // Results are reported only through the handler list. Success posts MESSAGE_SENT with the
        // Message as obj. Failure posts MESSAGE_SEND_ERROR with the error code value in arg1, 0 in
        // arg2 and the Message as obj.
        RongIMClient.getInstance().sendMessage(message, (String) null, (String) null, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) {
            }

            public void onSuccess(Message message) {
                ChatRoomKit.handleEvent(ChatRoomKit.MESSAGE_SENT, message);
            }

            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ChatRoomKit.handleEvent(ChatRoomKit.MESSAGE_SEND_ERROR, errorCode.getValue(), 0, message);
            }

        });
    }

    /**
     * Announces the current user's arrival in liveRoom's chat room with a single ChatroomWelcome
     * message.
     */
    public static void sendWelcome(LiveRoom liveRoom) {
        ChatroomWelcome messageContent = new ChatroomWelcome();//进房间消息仅发一条
        UserInfo user;
        // For a logged-in user, the privilege data (level, level skin, enter effect, invisibility
        // and privilege type) travels inside the welcome message as a Gson JSON string in extra,
        // rather than as a second message.
        if (TaskManager.getInstance().isLogin()) {
            user = new UserInfo(RongIMClient.getInstance().getCurrentUserId(), TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg));
            //自定义消息
            final CustomBelrorelMessage messageContent2 = new CustomBelrorelMessage();//同进房间消息一起发
            messageContent2.level = liveRoom.livePrivilege.getLevel();//等级
            messageContent2.levelSkin = liveRoom.livePrivilege.isLevelSkin();//等级皮肤
            messageContent2.enterEffect = liveRoom.livePrivilege.isEnterEffect();//进房间特效
            messageContent2.liveInvisibility = liveRoom.isLiveInvisibility();//隐身
            messageContent2.livePrivilegeTypeEnum = liveRoom.livePrivilege.getLivePrivilegeTypeEnum();//提权
            Gson gson = new Gson();
            String extra = gson.toJson(messageContent2);//处理拓展字段
            messageContent.setExtra(extra);
        } else {
            // Guests are identified by the nickname and avatar the LiveRoom supplies for viewers
            // who are not logged in, and no extra is set.
            user = new UserInfo(RongIMClient.getInstance().getCurrentUserId(), liveRoom.unLoginNickName, Uri.parse(liveRoom.unLoginHeadImg));
        }

        messageContent.setUserInfo(user);

        Message message = Message.obtain(liveRoom.live.chatroomId, Conversation.ConversationType.CHATROOM, messageContent);

        // Results are handled as in sendMessage: MESSAGE_SENT on success, and MESSAGE_SEND_ERROR
        // with the code in arg1 on failure.
        RongIMClient.getInstance().sendMessage(message, (String) null, (String) null, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) {
            }

            public void onSuccess(Message message) {
                ChatRoomKit.handleEvent(ChatRoomKit.MESSAGE_SENT, message);
            }

            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ChatRoomKit.handleEvent(ChatRoomKit.MESSAGE_SEND_ERROR, errorCode.getValue(), 0, message);
            }

        });
    }

    /**
     * 发送离开直播间消息
     */
    public static void sendQuit(LiveRoom liveRoom) {
        // The sender profile is chosen as in sendWelcome, but no extra payload is added.
        ChatroomUserQuit messageContent = new ChatroomUserQuit();
        UserInfo user;
        if (TaskManager.getInstance().isLogin()) {
            user = new UserInfo(RongIMClient.getInstance().getCurrentUserId(), TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg));
        } else {
            user = new UserInfo(RongIMClient.getInstance().getCurrentUserId(), liveRoom.unLoginNickName, Uri.parse(liveRoom.unLoginHeadImg));
        }
        messageContent.setUserInfo(user);
        Message message = Message.obtain(liveRoom.live.chatroomId, Conversation.ConversationType.CHATROOM, messageContent);

        RongIMClient.getInstance().sendMessage(message, (String) null, (String) null, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                ChatRoomKit.handleEvent(ChatRoomKit.MESSAGE_SENT, message);
            }

            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ChatRoomKit.handleEvent(ChatRoomKit.MESSAGE_SEND_ERROR, errorCode.getValue(), 0, message);
            }

        });
    }

    /**
     * Synchronized, so the list and the room id change together. Registering the same handler
     * twice keeps only one entry but still updates the room id, so a handler can switch rooms by
     * registering again.
     */
    public static synchronized void addEventHandler(Handler handler, String charRoomId) {
        currentCharRoomId = charRoomId;
        if (!eventHandlerList.contains(handler)) {
            eventHandlerList.add(handler);
        }
    }

    /**
     * Removing a handler that is not registered does nothing. The current room id stays set either
     * way.
     */
    public static synchronized void removeEventHandler(Handler handler) {
        eventHandlerList.remove(handler);
    }

    /**
     * Posts a bare event code with no payload to each handler, iterating the list directly.
     */
    private static void handleEvent(final int event) {
        for (Handler handler : eventHandlerList) {
            Handler finalHandlerInstance = handler;
            android.os.Message message = android.os.Message.obtain();
            message.what = event;
            finalHandlerInstance.sendMessage(message);
        }

    }

    /**
     * Public, so other classes can post events. The list is copied under the lock so handlers can
     * be added or removed while events are being posted. Each handler gets its own pooled Message
     * because one Message can sit in only one queue.
     */
    public static void handleEvent(final int event, final Object data) {
        ArrayList<Handler> handlers;
        synchronized (ChatRoomKit.class) {
            handlers = new ArrayList<>(eventHandlerList);
        }
        for (Handler handler : handlers) {

            Handler finalHandlerInstance = handler;
            android.os.Message message = android.os.Message.obtain();
            message.what = event;
            message.obj = data;
            finalHandlerInstance.sendMessage(message);

        }

    }

    /**
     * Uses the same copy-then-post scheme and also fills arg1 and arg2. Send errors use it to
     * carry the error code.
     */
    private static void handleEvent(final int event, final int arg1, final int arg2, final Object data) {
        ArrayList<Handler> handlers;
        synchronized (ChatRoomKit.class) {
            handlers = new ArrayList<>(eventHandlerList);
        }
        for (Handler handler : handlers) {
            Handler finalHandlerInstance = handler;
            android.os.Message message = android.os.Message.obtain();
            message.what = event;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = data;
            finalHandlerInstance.sendMessage(message);
        }

    }

    /**
     * Opens a private one-to-one conversation with targetId. ConversationType is passed as the
     * enum's lowercase name. title, id, data and type travel in a Bundle that is merged into the
     * intent extras for ConversationActivity.
     */
    public static void startConversation(Activity activity, String targetId, String name, long roomId, String data, int type) {
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra("ConversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
        intent.putExtra("disableSystemEmoji", false);
        intent.putExtra("targetId", targetId);

        Bundle bundle = new Bundle();
        bundle.putString("title", name);
        bundle.putLong("id", roomId);
        bundle.putString("data", data);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens the same private conversation screen with only a title extra.
     */
    public static void startConversation(Activity activity,String targetId, String title) {
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra("ConversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
        intent.putExtra("disableSystemEmoji", false);
        intent.putExtra("targetId", targetId);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startConversationList(Activity activity) {
        Intent intent = new Intent(activity, ConversationListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The provider ignores the requested id s and returns a UserInfo built from id, name and
     * imgUrl for every user. The true argument asks the SDK to cache the results.
     */
    public static void setUserInfoProvider(String id,String name, String imgUrl) {
        RongIM.setUserInfoProvider(new UserDataProvider.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                UserInfo userInfo = new UserInfo(id, name, Uri.parse(imgUrl));
                return userInfo;
            }
        }, true);
    }
}
