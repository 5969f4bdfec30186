/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imlib.chatroom.base;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.JoinChatRoomResponse;

public class RongChatRoomClient {
    private static final RongChatRoomClient INSTANCE = new RongChatRoomClient();

    public static RongChatRoomClient getInstance() {
        return INSTANCE;
    }

    /** Joins while connected (the room is recorded in RongIMClient.JOINED_ROOMS); otherwise RC_NET_CHANNEL_INVALID. */
    public void joinExistChatRoom(final String roomId, int defMessageCount,
                                  final IRongCoreCallback.ResultCallback<JoinChatRoomResponse> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (RongIMClient.isConnected()) {
                    RongIMClient.JOINED_ROOMS.add(roomId);
                    if (callback != null) callback.onSuccess(new JoinChatRoomResponse(roomId));
                } else if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID);
                }
            }
        });
    }
}
