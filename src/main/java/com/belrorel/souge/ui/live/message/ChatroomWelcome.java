/*
 * Entry notice tagged RC:Chatrm:Welcome; the entrant's data rides in the base extra string and
 * user info.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：用户进入直播间
 */
@MessageTag(value = "RC:Chatrm:Welcome", flag = MessageTag.NONE)
public class ChatroomWelcome extends ChatroomBaseMessage {

    public ChatroomWelcome() {
    }

    /**
     * Builds from received bytes using the base JSON reader.
     */
    public ChatroomWelcome(byte[] data) {
        super(data);
    }

    protected ChatroomWelcome(Parcel in) {
        super(in);
    }

    public static final Creator<ChatroomWelcome> CREATOR = new Creator<ChatroomWelcome>() {
        @Override
        public ChatroomWelcome createFromParcel(Parcel source) {
            return new ChatroomWelcome(source);
        }

        @Override
        public ChatroomWelcome[] newArray(int size) {
            return new ChatroomWelcome[size];
        }
    };
}
