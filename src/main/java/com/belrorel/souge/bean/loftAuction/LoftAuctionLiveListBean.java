/*
 * Holds one entry of a live-stream list as Jackson binds it from JSON. Each private field has one
 * plain getter and setter, with no logic between them. The fields typed Object take whatever JSON
 * value arrives, while the others are bound to int, long or String. Jackson builds an instance
 * through the implicit no-argument constructor and then calls the setters.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Keys with no matching field are skipped here instead of making Jackson throw, so extra keys from
 * the server do not break parsing. The class is also Serializable, so Java serialization writes
 * every field, and the runtime value of each Object field must itself be Serializable. Jackson's
 * default String, Number, Boolean, LinkedHashMap and ArrayList values are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

public class LoftAuctionLiveListBean implements Serializable {

    /**
     * A primitive, so a missing key leaves 0. Under Jackson's default settings a JSON null also
     * yields 0, so a real id of 0 cannot be told apart from an absent one.
     */
    private int id;
    private String headImg;
    private String nickName;
    private String title;
    /**
     * Kept as raw text rather than a Java enum, so any string the server sends is stored
     * unchecked, and a new value never fails parsing. The same holds for the other String enum
     * fields here.
     */
    private String liveTypeEnum;
    /**
     * A numeric start time beside a text-only end time. Nothing in this class converts between the
     * two forms, and an absent key leaves 0.
     */
    private long advanceStartTime;
    private String advanceEndTimeStr;
    /**
     * Typed Object, so Jackson stores whatever the JSON holds. That can be null, a String, an
     * Integer, Long or Double, a Boolean, a LinkedHashMap for a JSON object or an ArrayList for an
     * array. Check the type with instanceof before casting; this applies to every Object field in
     * this class.
     */
    private Object startTime;
    private Object pigeonNumStr;
    private Object liveReminded;
    private String faceImgUrlH;
    private String faceImgUrlV;
    private Object liveUserEnum;
    private String liveStatusEnum;
    private Object rank;
    private String gongPengPigeonGroupBgImgUrl;
    private String liveModeEnum;
    private Object pollTime;
    /**
     * All four stream address fields are Object rather than String. A caller expecting text must
     * check the runtime type, and a null or absent key leaves null.
     */
    private Object rtmpPublishURL;
    private Object appPublishURL;
    private Object rtmpPlayURL;
    private Object flvPlayURL;
    /**
     * Bound as String, whereas currentGongPengLiveRecordId below is Object. If the JSON carries 42
     * for the latter, it becomes Integer 42, which is not equal to "42", so compare the two only
     * after checking the type.
     */
    private String gongPengLiveRecordId;
    private Object gongPengAppliveStatusEnum;
    private String roomNo;
    private Object topAuctionPigeonId;
    /**
     * Null when the key is absent. Otherwise it holds whichever Java type Jackson picks for the
     * JSON value.
     */
    private Object currentGongPengLiveRecordId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveTypeEnum() {
        return liveTypeEnum;
    }

    public void setLiveTypeEnum(String liveTypeEnum) {
        this.liveTypeEnum = liveTypeEnum;
    }

    public long getAdvanceStartTime() {
        return advanceStartTime;
    }

    public void setAdvanceStartTime(long advanceStartTime) {
        this.advanceStartTime = advanceStartTime;
    }

    public String getAdvanceEndTimeStr() {
        return advanceEndTimeStr;
    }

    public void setAdvanceEndTimeStr(String advanceEndTimeStr) {
        this.advanceEndTimeStr = advanceEndTimeStr;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getPigeonNumStr() {
        return pigeonNumStr;
    }

    public void setPigeonNumStr(Object pigeonNumStr) {
        this.pigeonNumStr = pigeonNumStr;
    }

    public Object getLiveReminded() {
        return liveReminded;
    }

    public void setLiveReminded(Object liveReminded) {
        this.liveReminded = liveReminded;
    }

    public String getFaceImgUrlH() {
        return faceImgUrlH;
    }

    public void setFaceImgUrlH(String faceImgUrlH) {
        this.faceImgUrlH = faceImgUrlH;
    }

    public String getFaceImgUrlV() {
        return faceImgUrlV;
    }

    public void setFaceImgUrlV(String faceImgUrlV) {
        this.faceImgUrlV = faceImgUrlV;
    }

    public Object getLiveUserEnum() {
        return liveUserEnum;
    }

    public void setLiveUserEnum(Object liveUserEnum) {
        this.liveUserEnum = liveUserEnum;
    }

    public String getLiveStatusEnum() {
        return liveStatusEnum;
    }

    public void setLiveStatusEnum(String liveStatusEnum) {
        this.liveStatusEnum = liveStatusEnum;
    }

    public Object getRank() {
        return rank;
    }

    public void setRank(Object rank) {
        this.rank = rank;
    }

    public String getGongPengPigeonGroupBgImgUrl() {
        return gongPengPigeonGroupBgImgUrl;
    }

    public void setGongPengPigeonGroupBgImgUrl(String gongPengPigeonGroupBgImgUrl) {
        this.gongPengPigeonGroupBgImgUrl = gongPengPigeonGroupBgImgUrl;
    }

    public String getLiveModeEnum() {
        return liveModeEnum;
    }

    public void setLiveModeEnum(String liveModeEnum) {
        this.liveModeEnum = liveModeEnum;
    }

    public Object getPollTime() {
        return pollTime;
    }

    public void setPollTime(Object pollTime) {
        this.pollTime = pollTime;
    }

    public Object getRtmpPublishURL() {
        return rtmpPublishURL;
    }

    public void setRtmpPublishURL(Object rtmpPublishURL) {
        this.rtmpPublishURL = rtmpPublishURL;
    }

    public Object getAppPublishURL() {
        return appPublishURL;
    }

    public void setAppPublishURL(Object appPublishURL) {
        this.appPublishURL = appPublishURL;
    }

    public Object getRtmpPlayURL() {
        return rtmpPlayURL;
    }

    public void setRtmpPlayURL(Object rtmpPlayURL) {
        this.rtmpPlayURL = rtmpPlayURL;
    }

    public Object getFlvPlayURL() {
        return flvPlayURL;
    }

    public void setFlvPlayURL(Object flvPlayURL) {
        this.flvPlayURL = flvPlayURL;
    }

    public String getGongPengLiveRecordId() {
        return gongPengLiveRecordId;
    }

    public void setGongPengLiveRecordId(String gongPengLiveRecordId) {
        this.gongPengLiveRecordId = gongPengLiveRecordId;
    }

    public Object getGongPengAppliveStatusEnum() {
        return gongPengAppliveStatusEnum;
    }

    public void setGongPengAppliveStatusEnum(Object gongPengAppliveStatusEnum) {
        this.gongPengAppliveStatusEnum = gongPengAppliveStatusEnum;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public Object getTopAuctionPigeonId() {
        return topAuctionPigeonId;
    }

    public void setTopAuctionPigeonId(Object topAuctionPigeonId) {
        this.topAuctionPigeonId = topAuctionPigeonId;
    }

    public Object getCurrentGongPengLiveRecordId() {
        return currentGongPengLiveRecordId;
    }

    public void setCurrentGongPengLiveRecordId(Object currentGongPengLiveRecordId) {
        this.currentGongPengLiveRecordId = currentGongPengLiveRecordId;
    }
}
