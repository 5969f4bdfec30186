/*
 * Unmute notice tagged RC:Chatrm:UserUnBan; ChatroomBaseMessage does all the JSON and Parcel work
 * for extra and user.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：取消禁言
 */
@MessageTag(value = "RC:Chatrm:UserUnBan", flag = MessageTag.NONE)
public class ChatroomUserUnBan extends ChatroomBaseMessage {

    public ChatroomUserUnBan() {
    }

    public ChatroomUserUnBan(byte[] data) {
        super(data);
    }

    protected ChatroomUserUnBan(Parcel in) {
        super(in);
    }

    /**
     * Required Parcelable creator, rebuilding instances via the protected Parcel constructor.
     */
    public static final Creator<ChatroomUserUnBan> CREATOR = new Creator<ChatroomUserUnBan>() {
        @Override
        public ChatroomUserUnBan createFromParcel(Parcel source) {
            return new ChatroomUserUnBan(source);
        }

        @Override
        public ChatroomUserUnBan[] newArray(int size) {
            return new ChatroomUserUnBan[size];
        }
    };
}
