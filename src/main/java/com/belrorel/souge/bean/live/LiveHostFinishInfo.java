/*
 * Holds a host's statistics for a finished broadcast as a Jackson-bound data bean. Server JSON
 * fills the public fields directly or through the setters, and unknown keys are skipped because of
 * ignoreUnknown. The class has no logic: each getter returns its field as stored and each setter
 * overwrites it.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 描述：直播主播结束直播信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveHostFinishInfo implements Serializable {
    public String FaceImgUrlV;
    /**
     * liveTime is kept as a String exactly as sent, so any formatting of the duration happens
     * where it is shown, not here.
     */
    public String liveTime;
    /**
     * The counters are primitive longs, so a key missing from the JSON leaves 0 rather than null,
     * and a caller cannot tell an absent value from a real zero.
     */
    public long totalGift;
    public long totalPigeonCoin;
    public long totalSendGiftUser;
    public long totalGetPigeon;
    public long totalPrice;
    //竞拍用户
    public long joinAuctionUser;
    //观看用户
    public long watchUser;
    /**
     * totalPraise follows the same rule and reads 0 when the response omits it.
     */
    public long totalPraise;

    public String getFaceImgUrlV() {
        return FaceImgUrlV;
    }

    public void setFaceImgUrlV(String faceImgUrlV) {
        FaceImgUrlV = faceImgUrlV;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public long getTotalGift() {
        return totalGift;
    }

    public void setTotalGift(long totalGift) {
        this.totalGift = totalGift;
    }

    public long getTotalPigeonCoin() {
        return totalPigeonCoin;
    }

    public void setTotalPigeonCoin(long totalPigeonCoin) {
        this.totalPigeonCoin = totalPigeonCoin;
    }

    public long getTotalSendGiftUser() {
        return totalSendGiftUser;
    }

    public void setTotalSendGiftUser(long totalSendGiftUser) {
        this.totalSendGiftUser = totalSendGiftUser;
    }

    public long getTotalGetPigeon() {
        return totalGetPigeon;
    }

    public void setTotalGetPigeon(long totalGetPigeon) {
        this.totalGetPigeon = totalGetPigeon;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getJoinAuctionUser() {
        return joinAuctionUser;
    }

    public void setJoinAuctionUser(long joinAuctionUser) {
        this.joinAuctionUser = joinAuctionUser;
    }

    public long getWatchUser() {
        return watchUser;
    }

    public void setWatchUser(long watchUser) {
        this.watchUser = watchUser;
    }

    public long getTotalPraise() {
        return totalPraise;
    }

    public void setTotalPraise(long totalPraise) {
        this.totalPraise = totalPraise;
    }
}
