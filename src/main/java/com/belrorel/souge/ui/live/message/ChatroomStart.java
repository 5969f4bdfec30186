/*
 * Start-of-live notice tagged RC:Chatrm:Start; it declares no fields, so the base class carries
 * extra and user.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：开始直播
 */
@MessageTag(value = "RC:Chatrm:Start", flag = MessageTag.NONE)
public class ChatroomStart extends ChatroomBaseMessage {

    public ChatroomStart() {
    }

    /**
     * Parses received bytes into extra and user through ChatroomBaseMessage.
     */
    public ChatroomStart(byte[] data) {
        super(data);
    }

    protected ChatroomStart(Parcel in) {
        super(in);
    }

    public static final Creator<ChatroomStart> CREATOR = new Creator<ChatroomStart>() {
        @Override
        public ChatroomStart createFromParcel(Parcel source) {
            return new ChatroomStart(source);
        }

        @Override
        public ChatroomStart[] newArray(int size) {
            return new ChatroomStart[size];
        }
    };
}
