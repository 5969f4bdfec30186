/*
 * User-left notice for RC:Chatrm:UserQuit; all content is the base extra string and sender info.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：用户退出直播间
 */
@MessageTag(value = "RC:Chatrm:UserQuit", flag = MessageTag.NONE)
public class ChatroomUserQuit extends ChatroomBaseMessage {

    /**
     * Empty constructor for sending; fill extra and user info before encode.
     */
    public ChatroomUserQuit() {
    }

    public ChatroomUserQuit(byte[] data) {
        super(data);
    }

    protected ChatroomUserQuit(Parcel in) {
        super(in);
    }

    public static final Creator<ChatroomUserQuit> CREATOR = new Creator<ChatroomUserQuit>() {
        @Override
        public ChatroomUserQuit createFromParcel(Parcel source) {
            return new ChatroomUserQuit(source);
        }

        @Override
        public ChatroomUserQuit[] newArray(int size) {
            return new ChatroomUserQuit[size];
        }
    };
}
