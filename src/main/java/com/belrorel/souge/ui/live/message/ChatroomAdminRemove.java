/*
 * Message type for RC:Chatrm:AdminRemove; it adds no fields, so all JSON and Parcel coding of
 * extra and user happens in ChatroomBaseMessage.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * 聊天室消息：取消设置管理员
 */
@MessageTag(value = "RC:Chatrm:AdminRemove", flag = MessageTag.NONE)
public class ChatroomAdminRemove extends ChatroomBaseMessage {

    public ChatroomAdminRemove() {
    }

    /**
     * Decodes received bytes; any parse error is only logged by the base class.
     */
    public ChatroomAdminRemove(byte[] data) {
        super(data);
    }

    protected ChatroomAdminRemove(Parcel in) {
        super(in);
    }

    public static final Creator<ChatroomAdminRemove> CREATOR = new Creator<ChatroomAdminRemove>() {
        @Override
        public ChatroomAdminRemove createFromParcel(Parcel source) {
            return new ChatroomAdminRemove(source);
        }

        @Override
        public ChatroomAdminRemove[] newArray(int size) {
            return new ChatroomAdminRemove[size];
        }
    };
}
