/*
 * Barrage message bound to RC:Chatrm:Barrage; it only tags the type and relies on
 * ChatroomBaseMessage to carry extra and the sender.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：弹幕
 */
@MessageTag(value = "RC:Chatrm:Barrage", flag = MessageTag.NONE)
public class ChatroomBarrage extends ChatroomBaseMessage {

    /**
     * Empty constructor for building an outgoing message; extra and user are set afterwards.
     */
    public ChatroomBarrage() {
    }

    public ChatroomBarrage(byte[] data) {
        super(data);
    }

    protected ChatroomBarrage(Parcel in) {
        super(in);
    }

    public static final Creator<ChatroomBarrage> CREATOR = new Creator<ChatroomBarrage>() {
        @Override
        public ChatroomBarrage createFromParcel(Parcel source) {
            return new ChatroomBarrage(source);
        }

        @Override
        public ChatroomBarrage[] newArray(int size) {
            return new ChatroomBarrage[size];
        }
    };
}
