/*
 * Gift message under RC:Chatrm:Gift; any gift details travel only in the base extra string
 * alongside the user.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：送礼物
 */
@MessageTag(value = "RC:Chatrm:Gift", flag = MessageTag.NONE)
public class ChatroomGift extends ChatroomBaseMessage {

    public ChatroomGift() {
    }

    public ChatroomGift(byte[] data) {
        super(data);
    }

    protected ChatroomGift(Parcel in) {
        super(in);
    }

    /**
     * Parcelable factory; reading order is fixed by ChatroomBaseMessage.
     */
    public static final Creator<ChatroomGift> CREATOR = new Creator<ChatroomGift>() {
        @Override
        public ChatroomGift createFromParcel(Parcel source) {
            return new ChatroomGift(source);
        }

        @Override
        public ChatroomGift[] newArray(int size) {
            return new ChatroomGift[size];
        }
    };
}
