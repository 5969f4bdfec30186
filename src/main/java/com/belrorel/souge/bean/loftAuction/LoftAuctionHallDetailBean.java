/*
 * Carries one auction entry as deserialized from JSON: identity and display strings, four int
 * prices, a bid count, a status string and a list of AuctionBidRecord objects. Each getter returns
 * exactly what its setter stored, and no price or count is calculated or checked.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.aution.AuctionBidRecord;

import java.io.Serializable;
import java.util.List;

//阁楼竞拍大厅鸽子详情
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionHallDetailBean implements Serializable {

    private int id;
    private String titleImg;
    private String headImg;
    private String nickName;
    private String auctionTitle;
    /**
     * The price fields are independent ints. With beginPrice 100 and eachAddPrice 10, this bean
     * never moves currentPrice to 110; it holds whatever value the input or a setter last gave.
     */
    private int beginPrice;
    private int eachAddPrice;
    private int currentPrice;
    private int currentAuctionBidRecordId;
    /**
     * Not tied to the size of auctionBidRecordList; the two can differ if the input sends them
     * that way.
     */
    private int bidTimes;
    private int endPrice;
    private int gongPengGroupRecordId;
    /**
     * A free-form String rather than an enum, so an unexpected value is accepted without error.
     */
    private String status;
    private List<AuctionBidRecord> auctionBidRecordList;


    public String getAuctionTitle() {
        return auctionTitle;
    }

    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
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

    public int getBeginPrice() {
        return beginPrice;
    }

    public void setBeginPrice(int beginPrice) {
        this.beginPrice = beginPrice;
    }

    public int getEachAddPrice() {
        return eachAddPrice;
    }

    public void setEachAddPrice(int eachAddPrice) {
        this.eachAddPrice = eachAddPrice;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getCurrentAuctionBidRecordId() {
        return currentAuctionBidRecordId;
    }

    public void setCurrentAuctionBidRecordId(int currentAuctionBidRecordId) {
        this.currentAuctionBidRecordId = currentAuctionBidRecordId;
    }

    public int getBidTimes() {
        return bidTimes;
    }

    public void setBidTimes(int bidTimes) {
        this.bidTimes = bidTimes;
    }

    public int getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(int endPrice) {
        this.endPrice = endPrice;
    }

    public int getGongPengGroupRecordId() {
        return gongPengGroupRecordId;
    }

    public void setGongPengGroupRecordId(int gongPengGroupRecordId) {
        this.gongPengGroupRecordId = gongPengGroupRecordId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AuctionBidRecord> getAuctionBidRecordList() {
        return auctionBidRecordList;
    }

    /**
     * Stores the list by reference, null included, so readers must handle a null list.
     */
    public void setAuctionBidRecordList(List<AuctionBidRecord> auctionBidRecordList) {
        this.auctionBidRecordList = auctionBidRecordList;
    }
}
