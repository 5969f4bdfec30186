/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imkit;

import android.app.Application;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.model.InitOption;

public class IMCenter {
    /** What the app handed over. */
    public static String appKey;
    private static ConversationClickListener conversationClickListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;

    public static void init(Application application, String key, InitOption option) {
        appKey = key;
        UnReadMessageManager.getInstance();
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }
}
