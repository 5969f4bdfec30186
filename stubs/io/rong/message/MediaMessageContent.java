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
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A message that carries one remote address (image, file, voice), kept under the given JSON key. */
public abstract class MediaMessageContent extends MessageContent {
    private final String key;
    private String url;

    protected MediaMessageContent(String key, String url) {
        this.key = key;
        this.url = url;
    }

    protected MediaMessageContent(String key, byte[] data) {
        this.key = key;
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            url = o.optString(key, null);
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            url = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put(key, url);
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
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
}
