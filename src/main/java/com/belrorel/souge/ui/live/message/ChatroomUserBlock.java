/*
 * Block notice tagged RC:Chatrm:UserBlock, adding nothing beyond the extra and user coded by
 * ChatroomBaseMessage.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：封禁
 */
@MessageTag(value = "RC:Chatrm:UserBlock", flag = MessageTag.NONE)
public class ChatroomUserBlock extends ChatroomBaseMessage {

    public ChatroomUserBlock() {
    }

    /**
     * Receive path: bytes are parsed as UTF-8 JSON by the base constructor.
     */
    public ChatroomUserBlock(byte[] data) {
        super(data);
    }

    protected ChatroomUserBlock(Parcel in) {
        super(in);
    }

    public static final Creator<ChatroomUserBlock> CREATOR = new Creator<ChatroomUserBlock>() {
        @Override
        public ChatroomUserBlock createFromParcel(Parcel source) {
            return new ChatroomUserBlock(source);
        }

        @Override
        public ChatroomUserBlock[] newArray(int size) {
            return new ChatroomUserBlock[size];
        }
    };
}
