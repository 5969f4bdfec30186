/*
 * Follow notice tagged RC:Chatrm:Follow, with no own fields; ChatroomBaseMessage encodes and
 * parcels extra and the sender.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：用户关注主播
 */
@MessageTag(value = "RC:Chatrm:Follow", flag = MessageTag.NONE)
public class ChatroomFollow extends ChatroomBaseMessage {

    public ChatroomFollow() {
    }

    /**
     * Builds the message from received bytes via the base JSON parsing.
     */
    public ChatroomFollow(byte[] data) {
        super(data);
    }

    protected ChatroomFollow(Parcel in) {
        super(in);
    }

    public static final Creator<ChatroomFollow> CREATOR = new Creator<ChatroomFollow>() {
        @Override
        public ChatroomFollow createFromParcel(Parcel source) {
            return new ChatroomFollow(source);
        }

        @Override
        public ChatroomFollow[] newArray(int size) {
            return new ChatroomFollow[size];
        }
    };
}
