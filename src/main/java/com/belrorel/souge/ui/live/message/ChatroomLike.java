/*
 * Like message (RC:Chatrm:Like) that adds a like count to the base fields, sent as the JSON key
 * "counts" and stored as one int after the base fields in a Parcel.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室消息：点赞
 */
@MessageTag(value = "RC:Chatrm:Like", flag = MessageTag.NONE)
public class ChatroomLike extends ChatroomBaseMessage {

    public ChatroomLike() {
    }

    public ChatroomLike(byte[] data) {
        super(data);
    }

    protected ChatroomLike(Parcel in) {
        super(in);
    }

    /**
     * 本次连续点赞的次数
     */
    private int counts;

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("counts", counts);
    }

    @Override
    protected void readJson(JSONObject jsonObject) {
        // optInt yields 0 when the key is absent or not a number; for example, a payload holding
        // only extra gives counts 0.
        counts = jsonObject.optInt("counts");
    }

    @Override
    protected void writeParcel(Parcel dest) {
        dest.writeInt(counts);
    }

    @Override
    protected void readParcel(Parcel in) {
        // Reads the int written by writeParcel, right after the base fields; this runs during the
        // super constructor, so counts must keep having no initializer or it would be reset to 0.
        counts = in.readInt();
    }

    public static final Creator<ChatroomLike> CREATOR = new Creator<ChatroomLike>() {
        @Override
        public ChatroomLike createFromParcel(Parcel source) {
            return new ChatroomLike(source);
        }

        @Override
        public ChatroomLike[] newArray(int size) {
            return new ChatroomLike[size];
        }
    };
}
