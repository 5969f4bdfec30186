/*
 * Unblock notice under RC:Chatrm:UserUnBlock with no own fields; extra and the sender are carried
 * by ChatroomBaseMessage.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：取消封禁
 */
@MessageTag(value = "RC:Chatrm:UserUnBlock", flag = MessageTag.NONE)
public class ChatroomUserUnBlock extends ChatroomBaseMessage {

    public ChatroomUserUnBlock() {
    }

    /**
     * Decodes incoming bytes; a JSON error is logged and leaves fields at their defaults.
     */
    public ChatroomUserUnBlock(byte[] data) {
        super(data);
    }

    protected ChatroomUserUnBlock(Parcel in) {
        super(in);
    }

    public static final Creator<ChatroomUserUnBlock> CREATOR = new Creator<ChatroomUserUnBlock>() {
        @Override
        public ChatroomUserUnBlock createFromParcel(Parcel source) {
            return new ChatroomUserUnBlock(source);
        }

        @Override
        public ChatroomUserUnBlock[] newArray(int size) {
            return new ChatroomUserUnBlock[size];
        }
    };
}
