/*
 * Carries the outcome of one price raise on an auction pigeon as a Jackson-mapped, Serializable
 * data holder. It records the price before, the amount added, the price after, when the raise
 * happened, who placed it and whether it wins. Unrecognised JSON keys are skipped rather than
 * failing the parse.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionAddAPriceResultBean implements Serializable{

    /**
     * Prices are plain ints, stored exactly as set. Nothing here computes afterAuctionPrice from
     * the other two or checks them against each other, and missing JSON keys leave them at 0.
     */
    private int id,auctionPigeonId,beforeAuctionPrice,
            addPrice,afterAuctionPrice;
    private long createDate;
    private boolean winTheAuction;

    private String nickName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAuctionPigeonId() {
        return auctionPigeonId;
    }

    public void setAuctionPigeonId(int auctionPigeonId) {
        this.auctionPigeonId = auctionPigeonId;
    }

    public int getBeforeAuctionPrice() {
        return beforeAuctionPrice;
    }

    public void setBeforeAuctionPrice(int beforeAuctionPrice) {
        this.beforeAuctionPrice = beforeAuctionPrice;
    }

    public int getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(int addPrice) {
        this.addPrice = addPrice;
    }

    public int getAfterAuctionPrice() {
        return afterAuctionPrice;
    }

    public void setAfterAuctionPrice(int afterAuctionPrice) {
        this.afterAuctionPrice = afterAuctionPrice;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isWinTheAuction() {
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
