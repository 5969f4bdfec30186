/*
 * Holds the state of a loft auction hall as a plain data carrier. Jackson fills it from JSON
 * through the public setters and the one public field, and callers read it back through the
 * getters. The outer bean groups a bid-config list reused from LoftAuctionSubjectBean, a token
 * string, an AuctionPigeon, a caution-money summary and a live-session record; the last two are
 * static nested beans. No method computes or checks anything, so each getter returns exactly what
 * the matching setter last stored. Every class here ignores unknown JSON properties, so extra keys
 * in the input are skipped instead of failing the parse.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.aution.AuctionPigeon;

import java.io.Serializable;
import java.util.List;

//阁楼竞拍大厅
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionHallBean implements Serializable {
    /**
     * The element type is the nested BidConfigListBean of LoftAuctionSubjectBean, so a change to
     * that class also changes how this list is read. The field stays null when the JSON has no
     * such key.
     */
    private List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList;
    /**
     * Stored and returned unchanged; nothing in this bean reads or validates it.
     */
    private String unLoginToken;
    /**
     * The field is not transient, so Java serialization of this bean succeeds only if the
     * referenced AuctionPigeon object is itself serializable.
     */
    private AuctionPigeon pigeon;
    private GongPengCautionMoneyDTOBean gongPengCautionMoneyDTO;
    /**
     * Null when the input has no live key, since no default instance is created; callers must
     * check it before reading its fields.
     */
    private LiveBean live;

    /**
     * Returns the same list reference that was set or deserialized, not a copy, so editing the
     * returned list changes this bean's state.
     */
    public List<LoftAuctionSubjectBean.BidConfigListBean> getBidConfigList() {
        return bidConfigList;
    }

    /**
     * Keeps the caller's list by reference; later changes to that list show up through the getter.
     */
    public void setBidConfigList(List<LoftAuctionSubjectBean.BidConfigListBean> bidConfigList) {
        this.bidConfigList = bidConfigList;
    }

    public String getUnLoginToken() {
        return unLoginToken;
    }

    public void setUnLoginToken(String unLoginToken) {
        this.unLoginToken = unLoginToken;
    }

    public AuctionPigeon getPigeon() {
        return pigeon;
    }

    public void setPigeon(AuctionPigeon pigeon) {
        this.pigeon = pigeon;
    }

    public GongPengCautionMoneyDTOBean getGongPengCautionMoneyDTO() {
        return gongPengCautionMoneyDTO;
    }

    public void setGongPengCautionMoneyDTO(GongPengCautionMoneyDTOBean gongPengCautionMoneyDTO) {
        this.gongPengCautionMoneyDTO = gongPengCautionMoneyDTO;
    }

    public LiveBean getLive() {
        return live;
    }

    public void setLive(LiveBean live) {
        this.live = live;
    }

    /**
     * Declared static so Jackson can build it with the implicit no-arg constructor without an
     * outer instance. Most numeric fields are primitives. A key missing from the JSON leaves them
     * at 0 or false. With Jackson's default settings a JSON null also becomes 0 or false, so a
     * stored 0 cannot be told apart from an absent value.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LiveBean implements Serializable {

        /**
         * Because this is an int, a JSON number above 2147483647 makes Jackson throw instead of
         * wrapping around.
         */
        private int id;
        private String title;
        private String faceImgUrlV;
        private String faceImgUrlH;
        private String liveTypeEnum;
        /**
         * The time fields typed long accept values past the int range. advanceEndTime below is a
         * String and endTimeStr is an Object, so time-related values arrive here in three
         * different Java types.
         */
        private long createTime;
        private long advanceStartTime;
        private long startTime;
        private String advanceEndTime;
        private long endTime;
        private String headImg;
        private String nickName;
        private String liveStatusEnum;
        /**
         * These counters are stored as sent, and none is derived from another; for example,
         * totalPrice is never recomputed from totalGift or totalPigeonCoin.
         */
        private int totalGift;
        private int totalPigeonCoin;
        private int totalSendGiftUser;
        private int totalGetPigeon;
        private int totalPrice;
        private int totalPraise;
        private int joinAuctionUser;
        private int watchUser;
        /**
         * Exposed through isWatchPercentSwitch, so Jackson maps it to the JSON key
         * watchPercentSwitch, without an is prefix.
         */
        private boolean watchPercentSwitch;
        private String liveTime;
        private String publishURL;
        private String rtmpPlayURL;
        private String flvPlayURL;
        private String hlsPlayURL;
        private String liveUserEnum;
        private int topAuctionPigeonId;
        private String liveHostStatusEnum;

        /**
         * The chat-room strings are handed back unchanged; nothing here ties chatroomId to
         * chatroomName.
         */
        private String chatroomId;
        private String chatroomName;
        private boolean liveGiftSettlementStatus;
        private boolean remind24Hour;
        private boolean remind1Hour;
        private boolean liveHostOfflineReminded;
        private int rank;
        private boolean remindToAddRemindUser;
        private boolean remindToAddAttentionUser;

        private String lastMessage;

        /**
         * Typed Object, so Jackson keeps whatever JSON shape arrives. A JSON object becomes a
         * LinkedHashMap, an array an ArrayList, a string a String, and a number an Integer, Long
         * or Double; null stays null. Readers must check the runtime type before casting.
         */
        private Object mergeUrl;
        private Object token;
        private Object endTimeStr;
        /**
         * Public with no getter or setter, so Jackson reads and writes it directly under the key
         * eUserId. Any caller can also change it without going through a method.
         */
        public String eUserId;

        /**
         * A float, so a fractional JSON number such as 1.5 is kept rather than truncated.
         */
        private float pollTime;

        private Object liveModeEnum;

        /**
         * Kept as a plain int; it is not checked against id or any other field.
         */
        private int currentGongPengLiveRecordId;

        private Object gongPengPigeonGroupBgImgUrl;

        public float getPollTime() {
            return pollTime;
        }

        public void setPollTime(float pollTime) {
            this.pollTime = pollTime;
        }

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

        public String getLiveTypeEnum() {
            return liveTypeEnum;
        }

        public void setLiveTypeEnum(String liveTypeEnum) {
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

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String getAdvanceEndTime() {
            return advanceEndTime;
        }

        public void setAdvanceEndTime(String advanceEndTime) {
            this.advanceEndTime = advanceEndTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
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

        public int getTotalGift() {
            return totalGift;
        }

        public void setTotalGift(int totalGift) {
            this.totalGift = totalGift;
        }

        public int getTotalPigeonCoin() {
            return totalPigeonCoin;
        }

        public void setTotalPigeonCoin(int totalPigeonCoin) {
            this.totalPigeonCoin = totalPigeonCoin;
        }

        public int getTotalSendGiftUser() {
            return totalSendGiftUser;
        }

        public void setTotalSendGiftUser(int totalSendGiftUser) {
            this.totalSendGiftUser = totalSendGiftUser;
        }

        public int getTotalGetPigeon() {
            return totalGetPigeon;
        }

        public void setTotalGetPigeon(int totalGetPigeon) {
            this.totalGetPigeon = totalGetPigeon;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(int totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getTotalPraise() {
            return totalPraise;
        }

        public void setTotalPraise(int totalPraise) {
            this.totalPraise = totalPraise;
        }

        public int getJoinAuctionUser() {
            return joinAuctionUser;
        }

        public void setJoinAuctionUser(int joinAuctionUser) {
            this.joinAuctionUser = joinAuctionUser;
        }

        public int getWatchUser() {
            return watchUser;
        }

        public void setWatchUser(int watchUser) {
            this.watchUser = watchUser;
        }

        public boolean isWatchPercentSwitch() {
            return watchPercentSwitch;
        }

        public void setWatchPercentSwitch(boolean watchPercentSwitch) {
            this.watchPercentSwitch = watchPercentSwitch;
        }

        public String getLiveTime() {
            return liveTime;
        }

        public void setLiveTime(String liveTime) {
            this.liveTime = liveTime;
        }

        public String getPublishURL() {
            return publishURL;
        }

        public void setPublishURL(String publishURL) {
            this.publishURL = publishURL;
        }

        public String getRtmpPlayURL() {
            return rtmpPlayURL;
        }

        public void setRtmpPlayURL(String rtmpPlayURL) {
            this.rtmpPlayURL = rtmpPlayURL;
        }

        public String getFlvPlayURL() {
            return flvPlayURL;
        }

        public void setFlvPlayURL(String flvPlayURL) {
            this.flvPlayURL = flvPlayURL;
        }

        public String getHlsPlayURL() {
            return hlsPlayURL;
        }

        public void setHlsPlayURL(String hlsPlayURL) {
            this.hlsPlayURL = hlsPlayURL;
        }

        public String getLiveUserEnum() {
            return liveUserEnum;
        }

        public void setLiveUserEnum(String liveUserEnum) {
            this.liveUserEnum = liveUserEnum;
        }

        public int getTopAuctionPigeonId() {
            return topAuctionPigeonId;
        }

        public void setTopAuctionPigeonId(int topAuctionPigeonId) {
            this.topAuctionPigeonId = topAuctionPigeonId;
        }

        public String getLiveHostStatusEnum() {
            return liveHostStatusEnum;
        }

        public void setLiveHostStatusEnum(String liveHostStatusEnum) {
            this.liveHostStatusEnum = liveHostStatusEnum;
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

        public boolean isLiveGiftSettlementStatus() {
            return liveGiftSettlementStatus;
        }

        public void setLiveGiftSettlementStatus(boolean liveGiftSettlementStatus) {
            this.liveGiftSettlementStatus = liveGiftSettlementStatus;
        }

        public boolean isRemind24Hour() {
            return remind24Hour;
        }

        public void setRemind24Hour(boolean remind24Hour) {
            this.remind24Hour = remind24Hour;
        }

        public boolean isRemind1Hour() {
            return remind1Hour;
        }

        public void setRemind1Hour(boolean remind1Hour) {
            this.remind1Hour = remind1Hour;
        }

        public boolean isLiveHostOfflineReminded() {
            return liveHostOfflineReminded;
        }

        public void setLiveHostOfflineReminded(boolean liveHostOfflineReminded) {
            this.liveHostOfflineReminded = liveHostOfflineReminded;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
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

        public String getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(String lastMessage) {
            this.lastMessage = lastMessage;
        }

        /**
         * Returns the raw deserialized value, whose class depends on the JSON shape, as described
         * at the Object fields.
         */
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

        public Object getLiveModeEnum() {
            return liveModeEnum;
        }

        public void setLiveModeEnum(Object liveModeEnum) {
            this.liveModeEnum = liveModeEnum;
        }

        public int getCurrentGongPengLiveRecordId() {
            return currentGongPengLiveRecordId;
        }

        public void setCurrentGongPengLiveRecordId(int currentGongPengLiveRecordId) {
            this.currentGongPengLiveRecordId = currentGongPengLiveRecordId;
        }

        /**
         * Like the other Object fields, the result may be a String, a Map, a List or null
         * depending on the input.
         */
        public Object getGongPengPigeonGroupBgImgUrl() {
            return gongPengPigeonGroupBgImgUrl;
        }

        public void setGongPengPigeonGroupBgImgUrl(Object gongPengPigeonGroupBgImgUrl) {
            this.gongPengPigeonGroupBgImgUrl = gongPengPigeonGroupBgImgUrl;
        }
    }

    /**
     * Four int amounts stored as received, with no arithmetic between them. An input of
     * allBidMoney 1000 and leftBidMoney 400 is kept as exactly those numbers, whatever
     * usedGongPengCautionMoney holds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GongPengCautionMoneyDTOBean implements Serializable {

        private int gongPengCautionMoney;
        private int usedGongPengCautionMoney;
        private int allBidMoney;
        private int leftBidMoney;

        public int getGongPengCautionMoney() {
            return gongPengCautionMoney;
        }

        public void setGongPengCautionMoney(int gongPengCautionMoney) {
            this.gongPengCautionMoney = gongPengCautionMoney;
        }

        public int getUsedGongPengCautionMoney() {
            return usedGongPengCautionMoney;
        }

        public void setUsedGongPengCautionMoney(int usedGongPengCautionMoney) {
            this.usedGongPengCautionMoney = usedGongPengCautionMoney;
        }

        public int getAllBidMoney() {
            return allBidMoney;
        }

        public void setAllBidMoney(int allBidMoney) {
            this.allBidMoney = allBidMoney;
        }

        /**
         * Returns the stored value, which is 0 when the key was absent or null in the input.
         */
        public int getLeftBidMoney() {
            return leftBidMoney;
        }

        public void setLeftBidMoney(int leftBidMoney) {
            this.leftBidMoney = leftBidMoney;
        }
    }
}
