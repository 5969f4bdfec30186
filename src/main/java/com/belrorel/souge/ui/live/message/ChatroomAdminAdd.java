/*
 * Carries the RC:Chatrm:AdminAdd tag with no fields of its own; extra and user are coded entirely
 * by ChatroomBaseMessage.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：设置管理员
 */
@MessageTag(value = "RC:Chatrm:AdminAdd", flag = MessageTag.NONE)
public class ChatroomAdminAdd extends ChatroomBaseMessage {

    public ChatroomAdminAdd() {
    }

    public ChatroomAdminAdd(byte[] data) {
        super(data);
    }

    protected ChatroomAdminAdd(Parcel in) {
        super(in);
    }

    /**
     * Parcelable entry point; createFromParcel reads extra and user through the base Parcel
     * constructor and nothing more.
     */
    public static final Creator<ChatroomAdminAdd> CREATOR = new Creator<ChatroomAdminAdd>() {
        @Override
        public ChatroomAdminAdd createFromParcel(Parcel source) {
            return new ChatroomAdminAdd(source);
        }

        @Override
        public ChatroomAdminAdd[] newArray(int size) {
            return new ChatroomAdminAdd[size];
        }
    };
}
