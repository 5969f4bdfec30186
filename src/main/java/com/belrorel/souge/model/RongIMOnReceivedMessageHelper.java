/*
 * Turns incoming RongIM text messages into Android notifications, one per sender. setMessage keeps
 * only text content with a conversation type value of 1 from a sender not marked as in an open
 * chat. It notifies at once if the sender's profile is cached, and otherwise fetches the profile
 * through MyWeiboService first. sendNotifyContent builds a notification that opens
 * RongIMRecievedMessageSplashActivity with the sender's account and name, and posts it under an id
 * kept per sender, so a newer message replaces the older notification. chattingNow and
 * finishChatNow toggle the per-sender suppression, and cancelNotify removes a sender's
 * notification.
 */
package com.belrorel.souge.model;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.view.impl.other.RongIMRecievedMessageSplashActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIMOnReceivedMessageHelper {
    private static RongIMOnReceivedMessageHelper INSTANCE;

    /**
     * Returns the existing instance without creating one, so it is null until
     * getInstance(Application) has run.
     */
    public static RongIMOnReceivedMessageHelper getRongIMOnReceivedMessageHelper() {
        return INSTANCE;
    }

    private Application mApp;
    /**
     * Sender profiles fetched by loadUserInfo, keyed by the returned uid.
     */
    private Map<String, IntroducePigeonSeller> userMap;
    /**
     * Notification id for each sender uid, set once from the profile's hashCode and reused for
     * every later notification from that sender.
     */
    private Map<String, Integer> notifyIdMap;
    /**
     * True while a chat with that sender is open; a missing entry or false lets notifications
     * through.
     */
    private Map<String, Boolean> chatNowMap;
    private NotificationManager mManager;
    /**
     * Last message passed to setMessage. loadUserInfo takes this message when called, and its
     * callback notifies that message.
     */
    private Message mMessage;

    private RongIMOnReceivedMessageHelper(Application mApp) {
        this.mApp = mApp;
        userMap = new HashMap<>();
        notifyIdMap = new HashMap<>();
        chatNowMap = new HashMap<>();
        mManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static RongIMOnReceivedMessageHelper getInstance(Application mApp) {
        if (INSTANCE == null) {
            synchronized (RongIMOnReceivedMessageHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RongIMOnReceivedMessageHelper(mApp);
                }
            }
        }
        return INSTANCE;
    }

    public void setMessage(Message message, int left) {
        mMessage = message;
        String senderId = message.getSenderUserId();
        String targetId = message.getTargetId();
        Conversation.ConversationType conversationType = message.getConversationType();
        if (message.getContent() instanceof TextMessage) {
            // The two branches cover a sender never marked and a sender marked false; a sender
            // marked true gets no notification.
            if (!chatNowMap.containsKey(senderId)) {
                if (conversationType.getValue() == 1) {
                    // On a cache miss the notification comes later from the fetch callback, or
                    // never if the fetch fails or returns null.
                    if (userMap.containsKey(senderId)) {
                        sendNotify(message, userMap.get(senderId).nickName);
                    } else {
                        loadUserInfo(senderId);
                    }
                }
            }else if (!chatNowMap.get(senderId)){
                if (conversationType.getValue() == 1) {
                    if (userMap.containsKey(senderId)) {
                        sendNotify(message, userMap.get(senderId).nickName);
                    } else {
                        loadUserInfo(senderId);
                    }
                }
            }
        }
    }

    private void sendNotify(Message message, String name) {
        String senderId = message.getSenderUserId();
        MessageContent messageContent = message.getContent();
        // Text shows its body; image, file and voice show fixed labels; any other content type
        // posts nothing.
        if (messageContent instanceof TextMessage) {
            sendNotifyContent(senderId, name, ((TextMessage) message.getContent()).getContent());
        }
        if (messageContent instanceof ImageMessage) {
            sendNotifyContent(senderId, name, "[图片]");
        }
        if (messageContent instanceof FileMessage) {
            sendNotifyContent(senderId, name, "[文件]");
        }
        if (messageContent instanceof VoiceMessage) {
            sendNotifyContent(senderId, name, "[语音]");
        }
    }

    private void loadUserInfo(String senderId) {
        // Each cache miss starts its own request, so several messages from a new sender that
        // arrive before the first reply fetch the profile several times.
        final Message message = mMessage;
        RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .loadUserInfo(senderId, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<IntroducePigeonSeller>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(IntroducePigeonSeller user) {
                        if (user != null) {
                            userMap.put(user.uid, user);
                            if (!notifyIdMap.containsKey(user.uid)) {
                                notifyIdMap.put(user.uid, user.hashCode());
                            }
                            // Registers the sender's name and avatar with ChatRoomKit, and also
                            // the logged-in user's own profile when there is one.
                            ChatRoomKit.setUserInfoProvider(user.uid, user.nickName, user.headImg);
                            if (TaskManager.getInstance().isLogin()) {
                                User baseUser = TaskManager.getInstance().getUser();
                                ChatRoomKit.setUserInfoProvider(baseUser.uid, baseUser.nickName, baseUser.headImg);
                            }
                            sendNotify(message, user.nickName);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void sendNotifyContent(String senderId, String name, String content) {
        Intent intent = new Intent(mApp, RongIMRecievedMessageSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account", senderId);
        intent.putExtra("name", name);
        // The request code is the sender id's hash, so each sender gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras; Android 12 and later also require a mutability
        // flag, hence FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(mApp, senderId.hashCode(), intent, Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mApp, AppUtils.getAppMetaData(mApp, "UMENG_CHANNEL"))
                .setContentTitle(name)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Channels exist only from Android 8; the channel id and name both come from the
        // UMENG_CHANNEL metadata value, and creating an existing id again does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(AppUtils.getAppMetaData(mApp, "UMENG_CHANNEL"), AppUtils.getAppMetaData(mApp, "UMENG_CHANNEL"), NotificationManager.IMPORTANCE_LOW);
            mManager.createNotificationChannel(notificationChannel);
        }
        builder.setChannelId(AppUtils.getAppMetaData(mApp, "UMENG_CHANNEL"));
        // Posts only when the sender has an id, which loadUserInfo assigns; reusing the id
        // replaces the sender's previous notification.
        if (notifyIdMap.get(senderId) != null) {
            mManager.notify(notifyIdMap.get(senderId), builder.build());
        }

    }

    public void cancelNotify(String senderId) {
        if (notifyIdMap.containsKey(senderId)) {
            // Does nothing for a sender that never got a notification id.
            mManager.cancel(notifyIdMap.get(senderId));
        }
    }

    public void chattingNow(String senderId) {
        chatNowMap.put(senderId, true);
    }

    public void finishChatNow(String senderId) {
        chatNowMap.put(senderId, false);
    }
}
