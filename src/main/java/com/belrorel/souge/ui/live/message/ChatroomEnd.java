/*
 * End-of-live notice tagged RC:Chatrm:End; ChatroomBaseMessage handles its extra and user in both
 * JSON and Parcel form.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：结束直播
 */
@MessageTag(value = "RC:Chatrm:End", flag = MessageTag.NONE)
public class ChatroomEnd extends ChatroomBaseMessage {

    public ChatroomEnd() {
    }

    public ChatroomEnd(byte[] data) {
        super(data);
    }

    protected ChatroomEnd(Parcel in) {
        super(in);
    }

    /**
     * Required by Parcelable; each instance is rebuilt through the protected Parcel constructor.
     */
    public static final Creator<ChatroomEnd> CREATOR = new Creator<ChatroomEnd>() {
        @Override
        public ChatroomEnd createFromParcel(Parcel source) {
            return new ChatroomEnd(source);
        }

        @Override
        public ChatroomEnd[] newArray(int size) {
            return new ChatroomEnd[size];
        }
    };
}
