/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imkit.config;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Decides which conversations the list shows and whether a type is gathered into one entry. */
public abstract class BaseDataProcessor<T> {
    public Conversation.ConversationType[] supportedTypes() {
        return Conversation.ConversationType.values();
    }

    public boolean isGathered(Conversation.ConversationType type) {
        return false;
    }

    public boolean isGathered(ConversationIdentifier identifier) {
        return false;
    }

    /** The conversations of supported types, in order. */
    public List<Conversation> filtered(List<Conversation> all) {
        List<Conversation.ConversationType> types = Arrays.asList(supportedTypes());
        List<Conversation> out = new ArrayList<>();
        for (Conversation c : all) if (types.contains(c.getConversationType())) out.add(c);
        return out;
    }
}
