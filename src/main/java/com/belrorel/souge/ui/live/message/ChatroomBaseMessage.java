/*
 * Shared JSON and Parcel coding for the live-room chatroom messages: the base writes and reads
 * extra and the sender's user info, then calls the subclass hooks writeJson/readJson or
 * writeParcel/readParcel for any further fields. The JSON form travels as UTF-8 bytes, and the
 * Parcel form is used when a message is passed as a Parcelable.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 聊天室消息（进房、点赞、退出、开始/结束直播、管理员、禁言、封禁……）的公共部分：
 * 附加信息 extra（等级、皮肤、进场特效等的 JSON）和发送者 user，编码为 JSON。
 * 子类只带自己的 @MessageTag 与额外字段。
 */
public abstract class ChatroomBaseMessage extends MessageContent {

    private String extra;

    protected ChatroomBaseMessage() {
    }

    /**
     * 从收到的字节解析：extra、user，再交给子类读自己的字段
     */
    protected ChatroomBaseMessage(byte[] data) {
        // A malformed payload is only logged; whatever was read before the error stays set and the
        // rest keeps its defaults.
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            extra = jsonObject.optString("extra", null);
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            // The hooks run inside this super constructor, before subclass field initializers, so
            // subclass fields they fill must not have initializers or they would be reset.
            readJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取顺序必须与 writeToParcel 一致：extra、user、子类字段
     */
    protected ChatroomBaseMessage(Parcel in) {
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        readParcel(in);
    }

    /**
     * 子类字段写入 JSON
     */
    protected void writeJson(JSONObject jsonObject) throws JSONException {
    }

    /**
     * 子类字段从 JSON 读出
     */
    protected void readJson(JSONObject jsonObject) {
    }

    protected void writeParcel(Parcel dest) {
    }

    protected void readParcel(Parcel in) {
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Null values are left out; the byte[] constructor treats an absent extra as null and
            // an absent user as no user.
            if (extra != null) {
                jsonObject.put("extra", extra);
            }
            if (getJSONUserInfo() != null) {
                jsonObject.put("user", getJSONUserInfo());
            }
            writeJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        writeParcel(dest);
    }
}
