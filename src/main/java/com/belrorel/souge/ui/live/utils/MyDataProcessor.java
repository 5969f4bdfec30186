/*
 * Configures RongIM kit conversation handling so that only private conversations are supported and
 * no conversation type or identifier is treated as gathered.
 */
package com.belrorel.souge.ui.live.utils;

import io.rong.imkit.config.BaseDataProcessor;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

public class MyDataProcessor extends BaseDataProcessor<Conversation> {
    @Override
    public Conversation.ConversationType[] supportedTypes() {
        return new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE
        };
    }

    @Override
    public boolean isGathered(Conversation.ConversationType type) {
        return false;
    }

    @Override
    public boolean isGathered(ConversationIdentifier identifier) {
        return false;
    }
}
