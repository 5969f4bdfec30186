/*
 * Defines a custom chat message for the Rong IM library that carries a string type and a free-form
 * map of the top-level fields in its JSON payload. Incoming bytes are parsed as UTF-8 JSON. User
 * and mention info are lifted out into the library's own objects, and nested objects and arrays
 * become Java maps and lists. encode reverses this, writing type, the map entries, user info and
 * mention info back into one JSON string. The same four values cross process boundaries through
 * writeToParcel and the Parcel constructor.
 */
package com.belrorel.souge.ui.live.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrorel.souge.bean.live.RedPacket;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM library matches received messages to this class by the "app:custom" name in this
 * annotation.
 */
@MessageTag(value = "app:custom", flag = 3)
public class CustomBelrorelMessage extends MessageContent {

    /**
     * Builds a message from received bytes; a JSONException is only printed, so the message keeps
     * whatever had been set before the failure.
     */
    public CustomBelrorelMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // User and mentionedInfo are also copied into map as nested maps by the loop below,
            // besides being set here.
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
            if (jsonObject.has("type")) {
                // Left unchanged when the key is absent, so a payload without type leaves the
                // field null.
                type = jsonObject.optString("type");
            }

            // Every top-level key of the payload is kept in the map
            Iterator<String> iterator = jsonObject.keys();
            // For {"type":"SGTX_GIFT","count":2} the map ends up holding both type -> "SGTX_GIFT"
            // and count -> 2, so type is stored twice.
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Nested payloads are turned into Java maps and lists so the map can be parcelled.
                map.put(key, toParcelableValue(jsonObject.opt(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CustomBelrorelMessage() {

    }

    /**
     * Recursively converts org.json values: each JSONObject becomes a HashMap and each JSONArray
     * an ArrayList of converted elements, JSONObject.NULL becomes Java null, and strings, numbers
     * and booleans pass through. For example {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}.
     */
    private static Object toParcelableValue(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> result = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, toParcelableValue(object.opt(key)));
            }
            return result;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                result.add(toParcelableValue(array.opt(i)));
            }
            return result;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Reads type, map, user info and mentioned info in exactly the order writeToParcel writes
     * them; changing the order on either side shifts every later read.
     */
    protected CustomBelrorelMessage(Parcel in) {
        type = ParcelUtils.readFromParcel(in);
        map = ParcelUtils.readMapFromParcel(in);

        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Type goes in first, so a "type" entry in map, which the byte[] constructor creates
            // whenever the payload had one, overwrites it.
            jsonObject.put("type", type);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                // Maps and collections from toParcelableValue are wrapped back into JSONObject and
                // JSONArray, and other values go in as they are. With Android's org.json, putting
                // a null value removes the key, so a field that arrived as JSON null is dropped on
                // re-encoding.
                jsonObject.put(entry.getKey(), value instanceof Map || value instanceof Collection
                        ? JSONObject.wrap(value) : value);
            }
            // User and mention info are written last, so when present they replace any "user" or
            // "mentionedInfo" entries copied into map from a decoded payload.
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", this.getJsonMentionInfo());
        } catch (JSONException e) {
            // A JSONException is printed and the partly filled object is still encoded below.
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only when UTF-8 encoding is unsupported, so callers then get a null payload.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, map);

        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field; createFromParcel delegates to the
     * Parcel constructor and newArray only allocates.
     */
    public static final Parcelable.Creator<CustomBelrorelMessage> CREATOR = new Parcelable.Creator<CustomBelrorelMessage>() {

        @Override
        public CustomBelrorelMessage createFromParcel(Parcel source) {
            return new CustomBelrorelMessage(source);
        }

        @Override
        public CustomBelrorelMessage[] newArray(int size) {
            return new CustomBelrorelMessage[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live map, so changes made through it show up in encode and writeToParcel.
     */
    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * encode iterates this map with no null check, so a null map makes encode throw.
     */
    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public String type;
    /**
     * Starts empty, so a message built with the no-argument constructor encodes only type, if set,
     * and any user or mention info.
     */
    public Map<String, Object> map = new HashMap<>();


    /**
     * 以下是建立 融云自定义消息时候，区分消息用的！
     * 直播 + 拍卖
     * 1 直播消息
     * 2 拍卖消息
     */
    public static final String SGTX_GIFT = "SGTX_GIFT";
    public static final String SGTX_GIFT_USER_LIST = "SGTX_GIFT_USER_LIST";
    public static final String SGTX_LIVE_USER_OUT_ROOM = "SGTX_LIVE_USER_OUT_ROOM";
    public static final String SGTX_LIVE_END_ADMIN = "SGTX_LIVE_END_ADMIN";
    public static final String SGTX_LIVE_END = "SGTX_LIVE_END";
    public static final String SGTX_LIVE_SHARE = "SGTX_LIVE_SHARE";
    public static final String SGTX_ATTENTION_HOST = "SGTX_ATTENTION_HOST";
    public static final String SGTX_LIVE_HOST_OFFLINE = "SGTX_LIVE_HOST_OFFLINE";
    public static final String SGTX_LIVE_HOST_ONLINE = "SGTX_LIVE_HOST_ONLINE";
    public static final String SGTX_ONLINE_NUMBER = "SGTX_ONLINE_NUMBER";
    public static final String SGTX_VIRTUAL_ONLINE_NUMBER = "SGTX_VIRTUAL_ONLINE_NUMBER";
    public static final String SGTX_LIVE_USER_BLACK_LIST = "SGTX_LIVE_USER_BLACK_LIST";
    public static final String SGTX_ADVANCE_LIVE_REMIND = "SGTX_ADVANCE_LIVE_REMIND";

    // 隐藏直播的红包
    public static final String SGTX_LIVE_HIDE_RED_ENVELOPE = "SGTX_LIVE_HIDE_RED_ENVELOPE";

    public static final String SGTX_LIVE_HOST_REDENVELOPE_START = "SGTX_LIVE_HOST_REDENVELOPE_START";
    public static final String SGTX_LIVE_HOST_REDENVELOPE_END = "SGTX_LIVE_HOST_REDENVELOPE_END";
    public static final String SGTX_LIVE_HOST_REDENVELOPE_CREATE = "SGTX_LIVE_HOST_REDENVELOPE_CREATE";
    public static final String SGTX_LIVE_USER_REDENVELOPE_RECEIVE = "SGTX_LIVE_USER_REDENVELOPE_RECEIVE";


    /**
     * @Description 直播间 ：主持人操作拍品
     */
    public static final String SGTX_HOST_ADD_AUCTION_PIGEON = "SGTX_HOST_ADD_AUCTION_PIGEON"; // 主持人添加拍品
    public static final String SGTX_HOST_TOP_AUCTION_PIGEON = "SGTX_HOST_TOP_AUCTION_PIGEON"; // 主持人顶拍品
    public static final String SGTX_HOST_AUCTION_PIGEON_END = "SGTX_HOST_AUCTION_PIGEON_END"; // 主持人结束拍品
    public static final String SGTX_HOST_TOP_AUCTION_PIGEON_END = "SGTX_HOST_TOP_AUCTION_PIGEON_END"; // 主持人顶拍后，结束
    public static final String SGTX_HOST_TOP_AUCTION_PIGEON_COUNTDOWN_START = "SGTX_HOST_TOP_AUCTION_PIGEON_COUNTDOWN_START"; // 主持人顶拍后开始倒计时

    /**
     * @Description 直播间 ：用户操作拍品
     */
    public static final String SGTX_USER_BROWSE_AUCTION_PIGEON = "SGTX_USER_BROWSE_AUCTION_PIGEON"; // 浏览拍品
    public static final String SGTX_USER_BID_AUCTION_PIGEON = "SGTX_USER_BID_AUCTION_PIGEON"; // 竞拍拍品
    public static final String SGTX_USER_TOP_BID_AUCTION_PIGEON = "SGTX_USER_TOP_BID_AUCTION_PIGEON"; // 顶拍拍品-倒计时开始
    public static final String SGTX_USER_TOP_BID_AUCTION_PIGEON_CANCEL_COUNTDOWN = "SGTX_USER_TOP_BID_AUCTION_PIGEON_CANCEL_COUNTDOWN"; // 取消顶拍倒计时

    // 拍场那边消息
    public static final String SGTX_LOFT_AUCTION_BID_DELETE = "GONG_PENG_BID_DELETE";
    public static final String SGTX_LOFT_AUCTION_MESSAGE = "GONG_PENG_BID_REMIND";


    /**
     * 礼物 @user 消息
     */
    public static final String AT = "AT";

    public String id;
    public int rank;
    public boolean isPrivilegeGift;
    public String liveSeconds;
    public String content;
    public String customType;
    public String headImg;
    public int onlineNumber;
    public int virtualOnlineNumber;
    public String omitNickName;

    public RedPacket redEnvelopeTask;
    public String nickName;

    public long auctionPigeonId;
    public String auctionTitle;
    public String imageUrl;
    public long auctionPrice;
    public long beginPrice;
    public long endPrice;
    public long eachAddPrice;

    public long liveId;
    public long countdownEndTime;
    public long createTime;

    // 直播页面显示数据
    public int count;
    public String giftName;
    public int sendGiftNum;
    public int giftNum;
    public int watchNum;
    public long sleepSeconds;
    public String orderRecordId;


    // 进入房间的效果 用的！
    public String livePrivilegeTypeEnum;
    public String eUserId;
    public boolean enterEffect;
    public boolean levelSkin;
    public int level;
    public boolean liveInvisibility; // 不显示在用户头像列表上

    public String shareChannelEnum; // 分享渠道
    public ArrayList<String> headImgList; // 加入直播间的用户列表 用户头像列表
    public int joinCount; // 加入直播间的用户列表 条数
}
