/*
 * Holds one home-page auction list entry as bound from JSON by Jackson, with a getter and setter
 * for each field and no other logic. Fields with a known shape use String, int, long or boolean.
 * Fields typed Object take whatever JSON value arrives: a map, list, string, number, boolean or
 * null. Numeric and boolean fields fall back to 0 or false when absent, while the Object and
 * String fields stay null, so the two groups need different checks for missing data.
 */
package com.belrorel.souge.bean.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A payload property with no matching setter is skipped instead of failing the whole read, so new
 * server fields do not break binding of this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeAuctionListBean implements Serializable {

    /**
     * The four fields declared first are Object-typed like most below. A JSON object in any Object
     * field arrives as a map and an array as a list, so callers must check the runtime type before
     * casting.
     */
    private Object liveVoiceId;
    private String liveModeEnum;
    private Object currentGongPengLiveRecordId;
    private Object haveAuctioneer;

    /**
     * An int, so a missing id reads as 0 and is indistinguishable from a real 0.
     */
    private int id;
    private String title;
    private String faceImgUrlV;
    private String faceImgUrlH;
    /**
     * Unlike liveStatusEnum, which binds to String, this Object field may hold a string, a number
     * or a map, depending on what the payload sends.
     */
    private Object liveTypeEnum;
    /**
     * Stored as long, so values above 2147483647 fit; an int field could not hold them.
     */
    private long createTime;
    private long advanceStartTime;
    /**
     * Object rather than long, unlike advanceStartTime, so a null stays null instead of becoming
     * 0. A number binds to Integer when it fits and Long otherwise: 1000 gives Integer, 3000000000
     * gives Long. Code reading it must handle both.
     */
    private Object startTime;
    private long advanceEndTime;
    private Object endTime;
    private String eUserId;
    private String headImg;
    private String nickName;
    /**
     * Any string binds here. Nothing limits it to a fixed set, so a new value from the server
     * reaches callers unchanged.
     */
    private String liveStatusEnum;
    private String gongPengAuctionStatusEnum;
    private Object totalGift;
    private Object totalPigeonCoin;
    private Object totalSendGiftUser;
    private Object totalGetPigeon;
    /**
     * A JSON 12 binds as Integer and 12.5 as Double, so code summing or comparing these totals
     * must handle both numeric types.
     */
    private Object totalPrice;
    private Object totalPraise;
    private Object joinAuctionUser;
    private Object watchUser;
    /**
     * Read and written through isWatchPercentSwitch, from which the property name
     * watchPercentSwitch is derived; it reads false when absent.
     */
    private boolean watchPercentSwitch;
    private Object liveTime;
    /**
     * The publish and play URL fields are Object, so a JSON string arrives as a String but callers
     * still need a cast or toString, and must expect null when the key is missing.
     */
    private Object rtmpPublishURL;
    private Object appPublishURL;
    private Object publishURL;
    private Object rtmpPlayURL;
    private Object flvPlayURL;
    private Object hlsPlayURL;
    private Object liveUserEnum;
    /**
     * An int, so a missing value reads as 0. Any caller that treats 0 as no pigeon relies on this
     * default.
     */
    private int topAuctionPigeonId;
    private Object liveHostStatusEnum;
    private Object liveOfflineTime;
    private String chatroomId;
    private String chatroomName;
    private Object liveGiftSettlementStatus;
    private Object liveGiftSettlementTime;
    private Object remind24Hour;
    private Object remind1Hour;
    /**
     * Like the other boolean fields, this reads false when the payload omits it, so absent and
     * explicit false look the same.
     */
    private boolean liveHostOfflineReminded;
    /**
     * Object here, while the pigeon bean in the game-live package binds rank to int; values from
     * the two classes need different handling.
     */
    private Object rank;
    private boolean remindToAddRemindUser;
    private boolean remindToAddAttentionUser;
    private Object lastMessage;
    private Object liveBackFname;
    private Object liveBackPersistentId;
    private Object liveBackUrl;
    private Object redEnvelopeTaskId;
    private Object spaceTime;
    private Object introduction;
    private Object mergeUrl;
    private Object token;
    private Object endTimeStr;
    private String gongPengPigeonGroupBgImgUrl;
    private String gongPengProjectImgUrl;
    private int gongPengBidConfigId;
    private int gongPengProjectDetailId;
    private Object gongPengTransportId;
    /**
     * The room number is a String, so a JSON string keeps leading zeros.
     */
    private String roomNo;
    private Object gongPengAppliveStatusEnum;
    private Object gongPengLiveRecordId;
    private Object startTimeStr;
    private Object totalPigeon;
    private String telephone;
    private int auctionProcessId;
    private Object ruleNewsId;
    private Object ruleName;
    private Object groupNum;
    private Object transportConfigList;
    private String proportion;
    private Object gongPengPermissionsEnum;
    /**
     * Exposed through isStatus, so the JSON property name is status.
     */
    private boolean status;
    private Object gongPengTest;
    private int gongPengAuctionType;
    /**
     * The only Str field typed String; the others are Object. It accepts a JSON string or null,
     * but a JSON object or array here would make binding fail.
     */
    private String advanceEndTimeStr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFaceImgUrlV() {
        return faceImgUrlV;
    }

    public void setFaceImgUrlV(String faceImgUrlV) {
        this.faceImgUrlV = faceImgUrlV;
    }

    public String getFaceImgUrlH() {
        return faceImgUrlH;
    }

    public void setFaceImgUrlH(String faceImgUrlH) {
        this.faceImgUrlH = faceImgUrlH;
    }

    public Object getLiveTypeEnum() {
        return liveTypeEnum;
    }

    public void setLiveTypeEnum(Object liveTypeEnum) {
        this.liveTypeEnum = liveTypeEnum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAdvanceStartTime() {
        return advanceStartTime;
    }

    public void setAdvanceStartTime(long advanceStartTime) {
        this.advanceStartTime = advanceStartTime;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public long getAdvanceEndTime() {
        return advanceEndTime;
    }

    public void setAdvanceEndTime(long advanceEndTime) {
        this.advanceEndTime = advanceEndTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    /**
     * Pins the JSON name to eUserId. Without it, the name derived from getEUserId would lowercase
     * the leading capitals and no longer match the key.
     */
    @JsonProperty("eUserId")
    public String getEUserId() {
        return eUserId;
    }

    /**
     * Repeated on the setter so reading uses the same key as writing, keeping eUserId bound in
     * both directions.
     */
    @JsonProperty("eUserId")
    public void setEUserId(String eUserId) {
        this.eUserId = eUserId;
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

    public String getLiveStatusEnum() {
        return liveStatusEnum;
    }

    public void setLiveStatusEnum(String liveStatusEnum) {
        this.liveStatusEnum = liveStatusEnum;
    }

    public String getGongPengAuctionStatusEnum() {
        return gongPengAuctionStatusEnum;
    }

    public void setGongPengAuctionStatusEnum(String gongPengAuctionStatusEnum) {
        this.gongPengAuctionStatusEnum = gongPengAuctionStatusEnum;
    }

    public Object getTotalGift() {
        return totalGift;
    }

    public void setTotalGift(Object totalGift) {
        this.totalGift = totalGift;
    }

    public Object getTotalPigeonCoin() {
        return totalPigeonCoin;
    }

    public void setTotalPigeonCoin(Object totalPigeonCoin) {
        this.totalPigeonCoin = totalPigeonCoin;
    }

    public Object getTotalSendGiftUser() {
        return totalSendGiftUser;
    }

    public void setTotalSendGiftUser(Object totalSendGiftUser) {
        this.totalSendGiftUser = totalSendGiftUser;
    }

    public Object getTotalGetPigeon() {
        return totalGetPigeon;
    }

    public void setTotalGetPigeon(Object totalGetPigeon) {
        this.totalGetPigeon = totalGetPigeon;
    }

    /**
     * Returns the stored value as bound, with no conversion; the runtime type depends on the JSON
     * value received.
     */
    public Object getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Object totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Object getTotalPraise() {
        return totalPraise;
    }

    public void setTotalPraise(Object totalPraise) {
        this.totalPraise = totalPraise;
    }

    public Object getJoinAuctionUser() {
        return joinAuctionUser;
    }

    public void setJoinAuctionUser(Object joinAuctionUser) {
        this.joinAuctionUser = joinAuctionUser;
    }

    public Object getWatchUser() {
        return watchUser;
    }

    public void setWatchUser(Object watchUser) {
        this.watchUser = watchUser;
    }

    /**
     * A boolean getter named with is, which is what lets the property bind as watchPercentSwitch.
     */
    public boolean isWatchPercentSwitch() {
        return watchPercentSwitch;
    }

    public void setWatchPercentSwitch(boolean watchPercentSwitch) {
        this.watchPercentSwitch = watchPercentSwitch;
    }

    public Object getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(Object liveTime) {
        this.liveTime = liveTime;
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

    public Object getPublishURL() {
        return publishURL;
    }

    public void setPublishURL(Object publishURL) {
        this.publishURL = publishURL;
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

    public Object getHlsPlayURL() {
        return hlsPlayURL;
    }

    public void setHlsPlayURL(Object hlsPlayURL) {
        this.hlsPlayURL = hlsPlayURL;
    }

    public Object getLiveUserEnum() {
        return liveUserEnum;
    }

    public void setLiveUserEnum(Object liveUserEnum) {
        this.liveUserEnum = liveUserEnum;
    }

    public int getTopAuctionPigeonId() {
        return topAuctionPigeonId;
    }

    public void setTopAuctionPigeonId(int topAuctionPigeonId) {
        this.topAuctionPigeonId = topAuctionPigeonId;
    }

    public Object getLiveHostStatusEnum() {
        return liveHostStatusEnum;
    }

    public void setLiveHostStatusEnum(Object liveHostStatusEnum) {
        this.liveHostStatusEnum = liveHostStatusEnum;
    }

    public Object getLiveOfflineTime() {
        return liveOfflineTime;
    }

    public void setLiveOfflineTime(Object liveOfflineTime) {
        this.liveOfflineTime = liveOfflineTime;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public String getChatroomName() {
        return chatroomName;
    }

    public void setChatroomName(String chatroomName) {
        this.chatroomName = chatroomName;
    }

    public Object getLiveGiftSettlementStatus() {
        return liveGiftSettlementStatus;
    }

    public void setLiveGiftSettlementStatus(Object liveGiftSettlementStatus) {
        this.liveGiftSettlementStatus = liveGiftSettlementStatus;
    }

    public Object getLiveGiftSettlementTime() {
        return liveGiftSettlementTime;
    }

    public void setLiveGiftSettlementTime(Object liveGiftSettlementTime) {
        this.liveGiftSettlementTime = liveGiftSettlementTime;
    }

    public Object getRemind24Hour() {
        return remind24Hour;
    }

    public void setRemind24Hour(Object remind24Hour) {
        this.remind24Hour = remind24Hour;
    }

    public Object getRemind1Hour() {
        return remind1Hour;
    }

    public void setRemind1Hour(Object remind1Hour) {
        this.remind1Hour = remind1Hour;
    }

    public boolean isLiveHostOfflineReminded() {
        return liveHostOfflineReminded;
    }

    public void setLiveHostOfflineReminded(boolean liveHostOfflineReminded) {
        this.liveHostOfflineReminded = liveHostOfflineReminded;
    }

    public Object getRank() {
        return rank;
    }

    public void setRank(Object rank) {
        this.rank = rank;
    }

    public boolean isRemindToAddRemindUser() {
        return remindToAddRemindUser;
    }

    public void setRemindToAddRemindUser(boolean remindToAddRemindUser) {
        this.remindToAddRemindUser = remindToAddRemindUser;
    }

    public boolean isRemindToAddAttentionUser() {
        return remindToAddAttentionUser;
    }

    public void setRemindToAddAttentionUser(boolean remindToAddAttentionUser) {
        this.remindToAddAttentionUser = remindToAddAttentionUser;
    }

    public Object getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Object lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Object getLiveBackFname() {
        return liveBackFname;
    }

    public void setLiveBackFname(Object liveBackFname) {
        this.liveBackFname = liveBackFname;
    }

    public Object getLiveBackPersistentId() {
        return liveBackPersistentId;
    }

    public void setLiveBackPersistentId(Object liveBackPersistentId) {
        this.liveBackPersistentId = liveBackPersistentId;
    }

    public Object getLiveBackUrl() {
        return liveBackUrl;
    }

    public void setLiveBackUrl(Object liveBackUrl) {
        this.liveBackUrl = liveBackUrl;
    }

    public Object getRedEnvelopeTaskId() {
        return redEnvelopeTaskId;
    }

    public void setRedEnvelopeTaskId(Object redEnvelopeTaskId) {
        this.redEnvelopeTaskId = redEnvelopeTaskId;
    }

    public Object getSpaceTime() {
        return spaceTime;
    }

    public void setSpaceTime(Object spaceTime) {
        this.spaceTime = spaceTime;
    }

    public Object getIntroduction() {
        return introduction;
    }

    public void setIntroduction(Object introduction) {
        this.introduction = introduction;
    }

    public Object getLiveVoiceId() {
        return liveVoiceId;
    }

    public void setLiveVoiceId(Object liveVoiceId) {
        this.liveVoiceId = liveVoiceId;
    }

    public Object getMergeUrl() {
        return mergeUrl;
    }

    public void setMergeUrl(Object mergeUrl) {
        this.mergeUrl = mergeUrl;
    }

    public Object getToken() {
        return token;
    }

    public void setToken(Object token) {
        this.token = token;
    }

    public Object getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(Object endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getLiveModeEnum() {
        return liveModeEnum;
    }

    public void setLiveModeEnum(String liveModeEnum) {
        this.liveModeEnum = liveModeEnum;
    }

    public Object getCurrentGongPengLiveRecordId() {
        return currentGongPengLiveRecordId;
    }

    public void setCurrentGongPengLiveRecordId(Object currentGongPengLiveRecordId) {
        this.currentGongPengLiveRecordId = currentGongPengLiveRecordId;
    }

    public String getGongPengPigeonGroupBgImgUrl() {
        return gongPengPigeonGroupBgImgUrl;
    }

    public void setGongPengPigeonGroupBgImgUrl(String gongPengPigeonGroupBgImgUrl) {
        this.gongPengPigeonGroupBgImgUrl = gongPengPigeonGroupBgImgUrl;
    }

    public String getGongPengProjectImgUrl() {
        return gongPengProjectImgUrl;
    }

    public void setGongPengProjectImgUrl(String gongPengProjectImgUrl) {
        this.gongPengProjectImgUrl = gongPengProjectImgUrl;
    }

    public int getGongPengBidConfigId() {
        return gongPengBidConfigId;
    }

    public void setGongPengBidConfigId(int gongPengBidConfigId) {
        this.gongPengBidConfigId = gongPengBidConfigId;
    }

    public int getGongPengProjectDetailId() {
        return gongPengProjectDetailId;
    }

    public void setGongPengProjectDetailId(int gongPengProjectDetailId) {
        this.gongPengProjectDetailId = gongPengProjectDetailId;
    }

    public Object getGongPengTransportId() {
        return gongPengTransportId;
    }

    public void setGongPengTransportId(Object gongPengTransportId) {
        this.gongPengTransportId = gongPengTransportId;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public Object getGongPengAppliveStatusEnum() {
        return gongPengAppliveStatusEnum;
    }

    public void setGongPengAppliveStatusEnum(Object gongPengAppliveStatusEnum) {
        this.gongPengAppliveStatusEnum = gongPengAppliveStatusEnum;
    }

    public Object getGongPengLiveRecordId() {
        return gongPengLiveRecordId;
    }

    public void setGongPengLiveRecordId(Object gongPengLiveRecordId) {
        this.gongPengLiveRecordId = gongPengLiveRecordId;
    }

    public Object getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(Object startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public Object getTotalPigeon() {
        return totalPigeon;
    }

    public void setTotalPigeon(Object totalPigeon) {
        this.totalPigeon = totalPigeon;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public Object getHaveAuctioneer() {
        return haveAuctioneer;
    }

    public void setHaveAuctioneer(Object haveAuctioneer) {
        this.haveAuctioneer = haveAuctioneer;
    }

    public Object getRuleName() {
        return ruleName;
    }

    public void setRuleName(Object ruleName) {
        this.ruleName = ruleName;
    }

    public Object getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(Object groupNum) {
        this.groupNum = groupNum;
    }

    public Object getTransportConfigList() {
        return transportConfigList;
    }

    /**
     * The stored value replaces the old one as is. For Java serialization of the bean to succeed,
     * any value passed to an Object setter must itself be Serializable, or writing throws
     * NotSerializableException.
     */
    public void setTransportConfigList(Object transportConfigList) {
        this.transportConfigList = transportConfigList;
    }

    public int getAuctionProcessId() {
        return auctionProcessId;
    }

    public void setAuctionProcessId(int auctionProcessId) {
        this.auctionProcessId = auctionProcessId;
    }


    public Object getRuleNewsId() {
        return ruleNewsId;
    }

    public void setRuleNewsId(Object ruleNewsId) {
        this.ruleNewsId = ruleNewsId;
    }

    public Object getGongPengPermissionsEnum() {
        return gongPengPermissionsEnum;
    }

    public void setGongPengPermissionsEnum(Object gongPengPermissionsEnum) {
        this.gongPengPermissionsEnum = gongPengPermissionsEnum;
    }

    /**
     * Uses the is prefix, so the bound property is status; renaming this accessor changes the JSON
     * key.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public int getGongPengAuctionType() {
        return gongPengAuctionType;
    }

    public void setGongPengAuctionType(int gongPengAuctionType) {
        this.gongPengAuctionType = gongPengAuctionType;
    }

    public String getAdvanceEndTimeStr() {
        return advanceEndTimeStr;
    }

    public void setAdvanceEndTimeStr(String advanceEndTimeStr) {
        this.advanceEndTimeStr = advanceEndTimeStr;
    }

    public Object getGongPengTest() {
        return gongPengTest;
    }

    public void setGongPengTest(Object gongPengTest) {
        this.gongPengTest = gongPengTest;
    }
}
