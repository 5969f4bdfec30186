/*
 * Describes one live broadcast as delivered by the server and bound by Jackson, and also serves as
 * a row in a multi-type list. Beyond its identity and host fields, it carries schedule timestamps
 * as long values alongside pre-formatted strings. It also holds gift, coin and audience counters,
 * push and playback stream addresses, chat room identifiers and several boolean flags. Every field
 * is public, and most have a matching getter and setter, so callers may read them either way. The
 * row kind is the mutable itemType, which getItemType returns as stored rather than deriving it
 * from the data.
 */
package com.belrorel.souge.bean.live;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson ignores unknown keys here. Default Java serialization covers every field, because each
 * one is a primitive or a String.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Live implements Serializable, MultiItemEntity {

    /**
     * Starts as LIVE, so an instance that is never retyped is a normal live row. The forward
     * reference to LIVE compiles because LIVE is a static constant. A JSON key named itemType, if
     * sent, would overwrite this value through the public field or the setter.
     */
    public int itemType = Live.LIVE;

    /**
     * Row kinds for itemType. getItemType returns whichever one was last stored, and each value
     * must differ from the others so the adapter can tell rows apart.
     */
    public static final int LIVE = 0; // 正常
    public static final int TITLE = 1;
    public static final int MORE = 2;
    public static final int LOFT_AUCTION = 3;

    public static final int LIVE_STATUS_PREVIEW = 1; //已预告

    public static final int LIVE_STATUS_FINISHED = 3; //已结束

    /**
     * String values of liveUserEnum. Compare them with equals rather than ==, since the field is a
     * String filled by Jackson.
     */
    public static final String LIVE_USER_COMMON = "LIVE_USER_COMMON"; //普通主播
    public static final String LIVE_USER_FAMOUS = "LIVE_USER_FAMOUS"; //名家主播

    /**
     * Held as a long, which is wider than the int businessId used in HotContent.
     */
    public long id;

    public String title;

    /**
     * Two separate cover URLs, one vertical and one horizontal, so a layout must pick the one that
     * matches its shape.
     */
    public String faceImgUrlV; // 直播封面竖版图片URL
    public String faceImgUrlH; // 直播封面横版图片URL

    public String liveTypeEnum; // 直播类型
    public long createTime;
    /**
     * The schedule times are raw long values, while advanceEndTimeStr and liveTime carry
     * ready-made display text. Nothing in this class converts between the two forms.
     */
    public long advanceStartTime; // 预约直播 开始时间
    public long startTime;
    public long advanceEndTime; // 预约直播 结束时间
    public long endTime; // 直播 结束时间
    public long userId;
    public String eUserId;
    public String headImg;
    public String nickName;
    public String liveStatusEnum; // 直播状态
    /**
     * The counters are int, except totalPrice, which is a long, and watchPercent, which is a
     * float. None is checked or derived here, so each holds whatever the server sent, or 0 when
     * its key is missing.
     */
    public int totalGift; // 净礼物数
    public int totalPigeonCoin; // 鸽币
    public int totalSendGiftUser; // 送礼物人数
    public int totalGetPigeon; // 送鸽子数量
    public long totalPrice; // 估价
    public int joinAuctionUser; // 参与竞拍人数
    /**
     * watchUser and realWatchUser are separate fields, and nothing here derives one from the other
     * or from watchPercent.
     */
    public int watchUser; //观看人数
    public int realWatchUser; //真实人数
    public float watchPercent;
    public int totalPraise;
    public String liveTime; // 直播开始页面的时间
    /**
     * Two push addresses and three playback addresses, one per protocol. Each is an independent
     * String, and any of them may be null when its key is absent.
     */
    public String rtmpPublishURL; // rtmp推流地址
    public String publishURL; // 推流地址

    public String chatroomId; // 聊天室ID
    public String chatroomName; //聊天室名称

    public String rtmpPlayURL; // rtmp播放地址
    public String flvPlayURL; // flv播放地址
    public String hlsPlayURL; // hls播放地址
    public String liveUserEnum; // 主播  名家   LIVE_USER_FAMOUS  主播非名家  LIVE_USER_COMMON
    /**
     * Zero when no key is sent, since it is a primitive long.
     */
    public long topAuctionPigeonId; // 此直播置顶拍品


    public String introduction; //直播间简介

    /**
     * The boolean flags default to false when their key is missing. liveReminded is read through
     * getLiveReminded, while attentioned and liveGiftSettlementStatus use is-getters. Jackson
     * accepts either prefix for a boolean, and the public fields are bound in any case. anonymous
     * has no accessors and is reached only as a field.
     */
    public boolean anonymous; // 是否匿名
    public boolean attentioned; // 是否关注
    public boolean liveReminded; // 是否提醒

    public String advanceEndTimeStr; //预告某时到某时
    public String pigeonNumStr;//到场数
    public String lastMessage;//最新消息
    public String gongPengAuctionStatusEnum; // 拍卖状态
    public String gongPengPigeonGroupBgImgUrl; // 公棚鸽组背景图地址
    public boolean liveGiftSettlementStatus; // 是否查看结算
    public String liveModeEnum;// 直播模式

    public String getGongPengAuctionStatusEnum() {
        return gongPengAuctionStatusEnum;
    }

    public void setGongPengAuctionStatusEnum(String gongPengAuctionStatusEnum) {
        this.gongPengAuctionStatusEnum = gongPengAuctionStatusEnum;
    }

    public String getAdvanceEndTimeStr() {
        return advanceEndTimeStr;
    }

    public void setAdvanceEndTimeStr(String advanceEndTimeStr) {
        this.advanceEndTimeStr = advanceEndTimeStr;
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

    public String getPigeonNumStr() {
        return pigeonNumStr;
    }

    public void setPigeonNumStr(String pigeonNumStr) {
        this.pigeonNumStr = pigeonNumStr;
    }

    public boolean getLiveReminded() {
        return liveReminded;
    }

    public void setLiveReminded(boolean liveReminded) {
        this.liveReminded = liveReminded;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public long getAdvanceEndTime() {
        return advanceEndTime;
    }

    public void setAdvanceEndTime(long advanceEndTime) {
        this.advanceEndTime = advanceEndTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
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

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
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

    public int getRealWatchUser() {
        return realWatchUser;
    }

    public void setRealWatchUser(int realWatchUser) {
        this.realWatchUser = realWatchUser;
    }

    public float getWatchPercent() {
        return watchPercent;
    }

    public void setWatchPercent(float watchPercent) {
        this.watchPercent = watchPercent;
    }

    public int getTotalPraise() {
        return totalPraise;
    }

    public void setTotalPraise(int totalPraise) {
        this.totalPraise = totalPraise;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getRtmpPublishURL() {
        return rtmpPublishURL;
    }

    public void setRtmpPublishURL(String rtmpPublishURL) {
        this.rtmpPublishURL = rtmpPublishURL;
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

    public long getTopAuctionPigeonId() {
        return topAuctionPigeonId;
    }

    public void setTopAuctionPigeonId(long topAuctionPigeonId) {
        this.topAuctionPigeonId = topAuctionPigeonId;
    }

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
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

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Stores any int as given. The row kinds defined above are LIVE, TITLE, MORE and LOFT_AUCTION.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the stored itemType unchanged, unlike HotContent, which derives its type from a
     * string on each call.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
