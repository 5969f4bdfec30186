/*
 * Records a single bid on an auction pigeon: who bid and through which channel, the price before
 * the bid, the increment and the price after, whether it won, and when it was created. The three
 * price fields are stored as sent, and none is derived from the others here.
 */
package com.belrorel.souge.bean.aution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionBidRecord implements Serializable {

    public long id;
    public long userId;
    public String nickName;
    /**
     * channelType and isLead have no accessors. Jackson still reads and writes them through the
     * public fields, under the keys channelType and isLead.
     */
    public String channelType;
    public long auctionPigeonId;
    /**
     * If a payload gives beforeAuctionPrice 500, addPrice 50 and afterAuctionPrice 550, each value
     * is kept as is. A sender that sends 560 instead is not corrected.
     */
    public long beforeAuctionPrice;
    public long addPrice;
    public long afterAuctionPrice;
    public boolean winTheAuction;
    public long createDate;
    public boolean isLead;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAuctionPigeonId() {
        return auctionPigeonId;
    }

    public void setAuctionPigeonId(long auctionPigeonId) {
        this.auctionPigeonId = auctionPigeonId;
    }

    public long getBeforeAuctionPrice() {

        return beforeAuctionPrice;
    }




    public void setBeforeAuctionPrice(long beforeAuctionPrice) {
        this.beforeAuctionPrice = beforeAuctionPrice;
    }

    public long getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(long addPrice) {
        this.addPrice = addPrice;
    }

    public long getAfterAuctionPrice() {
        return afterAuctionPrice;
    }

    public void setAfterAuctionPrice(long afterAuctionPrice) {
        this.afterAuctionPrice = afterAuctionPrice;
    }

    /**
     * isWinTheAuction and getWinTheAuction both return the same winTheAuction field.
     */
    public boolean isWinTheAuction() {
        return winTheAuction;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean getWinTheAuction() {
        return winTheAuction;
    }

    public void setWinTheAuction(boolean winTheAuction) {
        this.winTheAuction = winTheAuction;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
