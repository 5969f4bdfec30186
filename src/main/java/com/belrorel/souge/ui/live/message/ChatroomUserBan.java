/*
 * Mute notice under RC:Chatrm:UserBan; who is muted can only travel in the base extra or user
 * fields.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：禁言
 */
@MessageTag(value = "RC:Chatrm:UserBan", flag = MessageTag.NONE)
public class ChatroomUserBan extends ChatroomBaseMessage {

    public ChatroomUserBan() {
    }

    public ChatroomUserBan(byte[] data) {
        super(data);
    }

    protected ChatroomUserBan(Parcel in) {
        super(in);
    }

    /**
     * Parcelable factory delegating to the Parcel constructor, which reads extra then user.
     */
    public static final Creator<ChatroomUserBan> CREATOR = new Creator<ChatroomUserBan>() {
        @Override
        public ChatroomUserBan createFromParcel(Parcel source) {
            return new ChatroomUserBan(source);
        }

        @Override
        public ChatroomUserBan[] newArray(int size) {
            return new ChatroomUserBan[size];
        }
    };
}
