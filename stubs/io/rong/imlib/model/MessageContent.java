/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which is not served: the Rong server is not here. Nothing
 * connects unless a test declares an accepted token (RongIMClient.serverAccepts); connect otherwise fails
 * with RC_CONNECT_TIMEOUT, and sends and chat-room joins fail with RC_NET_CHANNEL_INVALID while unconnected.
 * What the app hands over is kept (RongIMClient.SENT, JOINED_ROOMS, TYPING); a test feeds incoming messages
 * and status changes through RongCoreClient.deliver... / RongIMClient.deliverConnectionStatus. Callbacks
 * come on the main thread.
 */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a message. A subclass carries @MessageTag, encodes itself to JSON bytes with encode(), and
 * decodes in a (byte[]) constructor; the user and mention info go in the "user" and "mentionedInfo" keys.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo info) { this.userInfo = info; }
    public MentionedInfo getMentionedInfo() { return mentionedInfo; }
    public void setMentionedInfo(MentionedInfo info) { this.mentionedInfo = info; }

    /** The user info as JSON (id, name, portrait, extra), or null when there is none. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) o.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) o.put("portrait", userInfo.getPortraitUri().toString());
            if (!TextUtils.isEmpty(userInfo.getExtra())) o.put("extra", userInfo.getExtra());
        } catch (JSONException e) {
            return null;
        }
        return o;
    }

    /** The mention info as JSON (type, userIdList, mentionedContent), or null when there is none. */
    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("type", mentionedInfo.getType().getValue());
            JSONArray ids = new JSONArray();
            if (mentionedInfo.getMentionedUserIdList() != null) {
                for (String id : mentionedInfo.getMentionedUserIdList()) ids.put(id);
            }
            o.put("userIdList", ids);
            if (mentionedInfo.getMentionedContent() != null) o.put("mentionedContent", mentionedInfo.getMentionedContent());
        } catch (JSONException e) {
            return null;
        }
        return o;
    }

    public UserInfo parseJsonToUserInfo(JSONObject o) {
        if (o == null || TextUtils.isEmpty(o.optString("id"))) return null;
        String portrait = o.optString("portrait", null);
        UserInfo info = new UserInfo(o.optString("id"), o.optString("name", null), portrait == null ? null : Uri.parse(portrait));
        info.setExtra(o.optString("extra", null));
        return info;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject o) {
        if (o == null) return null;
        List<String> ids = new ArrayList<>();
        JSONArray arr = o.optJSONArray("userIdList");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) ids.add(arr.optString(i));
        }
        return new MentionedInfo(MentionedInfo.MentionedType.valueOf(o.optInt("type")), ids, o.optString("mentionedContent", null));
    }
}
