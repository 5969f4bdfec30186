/*
 * Holds the detail view of one auction as Jackson binds it: status strings, an end-time string, a
 * pollTime number, a preserve flag and a nested AuctionPigeon object. The status values stay raw
 * Strings, so any text the JSON sends is kept without being checked against an enum.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belrorel.souge.bean.aution.AuctionPigeon;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionDetailInfoBean implements Serializable{

    private String liveStatusEnum,advanceEndTimeStr,memberSellerLevelEnum;

    /**
     * Pins the JSON key to eUserId. The geteUserId/seteUserId pair maps to the same name, so both
     * bind one property.
     */
    @JsonProperty("eUserId")
    private String eUserId;

    private int gongPengAuctionType;
    private boolean hasPreserve;
    private double pollTime;


    private AuctionPigeon pigeon;

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public int getGongPengAuctionType() {
        return gongPengAuctionType;
    }

    public void setGongPengAuctionType(int gongPengAuctionType) {
        this.gongPengAuctionType = gongPengAuctionType;
    }

    public String getMemberSellerLevelEnum() {
        return memberSellerLevelEnum;
    }

    public void setMemberSellerLevelEnum(String memberSellerLevelEnum) {
        this.memberSellerLevelEnum = memberSellerLevelEnum;
    }

    public AuctionPigeon getPigeon() {
        return pigeon;
    }

    public void setPigeon(AuctionPigeon pigeon) {
        this.pigeon = pigeon;
    }

    @JsonIgnore
    public String getEUserId() {
        return eUserId;
    }

    @JsonIgnore
    public void setEUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public boolean isHasPreserve() {
        return hasPreserve;
    }

    public void setHasPreserve(boolean hasPreserve) {
        this.hasPreserve = hasPreserve;
    }

    public String getLiveStatusEnum() {
        return liveStatusEnum;
    }

    public void setLiveStatusEnum(String liveStatusEnum) {
        this.liveStatusEnum = liveStatusEnum;
    }

    public String getAdvanceEndTimeStr() {
        return advanceEndTimeStr;
    }

    public void setAdvanceEndTimeStr(String advanceEndTimeStr) {
        this.advanceEndTimeStr = advanceEndTimeStr;
    }

    public double getPollTime() {
        return pollTime;
    }

    public void setPollTime(double pollTime) {
        this.pollTime = pollTime;
    }
}
