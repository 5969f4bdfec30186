/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A file message: the file's remote URL. */
@MessageTag(value = "RC:FileMsg", flag = 3)
public class FileMessage extends MessageContent {
    private String fileUrl;

    public FileMessage(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public FileMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            fileUrl = o.optString("fileUrl", null);
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            fileUrl = null;
        }
    }

    protected FileMessage(Parcel in) {
        fileUrl = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("fileUrl", fileUrl);
            if (getJSONUserInfo() != null) o.put("user", getJSONUserInfo());
        } catch (JSONException e) {
            return null;
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, fileUrl);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
