/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;

/** A file message: the file's remote URL. */
@MessageTag(value = "RC:FileMsg", flag = 3)
public class FileMessage extends MediaMessageContent {

    public FileMessage(String fileUrl) {
        super("fileUrl", fileUrl);
    }

    public FileMessage(byte[] data) {
        super("fileUrl", data);
    }
}
