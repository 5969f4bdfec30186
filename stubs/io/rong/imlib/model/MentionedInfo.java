/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Who a message mentions: nobody, everybody, or the listed users. */
public class MentionedInfo implements Parcelable {
    public enum MentionedType {
        NONE, ALL, PART;

        public int getValue() {
            return ordinal();
        }

        public static MentionedType valueOf(int value) {
            return value >= 0 && value < values().length ? values()[value] : NONE;
        }
    }

    private MentionedType type = MentionedType.NONE;
    private List<String> mentionedUserIdList = new ArrayList<>();
    private String mentionedContent;

    public MentionedInfo() {
    }

    public MentionedInfo(MentionedType type, List<String> userIds, String mentionedContent) {
        this.type = type;
        if (userIds != null) this.mentionedUserIdList = userIds;
        this.mentionedContent = mentionedContent;
    }

    protected MentionedInfo(Parcel in) {
        type = MentionedType.valueOf(in.readInt());
        mentionedUserIdList = new ArrayList<>();
        in.readStringList(mentionedUserIdList);
        mentionedContent = in.readString();
    }

    public MentionedType getType() { return type; }
    public void setType(MentionedType type) { this.type = type; }
    public List<String> getMentionedUserIdList() { return mentionedUserIdList; }
    public void setMentionedUserIdList(List<String> list) { this.mentionedUserIdList = list; }
    public String getMentionedContent() { return mentionedContent; }
    public void setMentionedContent(String content) { this.mentionedContent = content; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.getValue());
        dest.writeStringList(mentionedUserIdList);
        dest.writeString(mentionedContent);
    }

    public static final Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {
        @Override
        public MentionedInfo createFromParcel(Parcel source) {
            return new MentionedInfo(source);
        }

        @Override
        public MentionedInfo[] newArray(int size) {
            return new MentionedInfo[size];
        }
    };
}
