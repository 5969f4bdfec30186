/*
 * Wraps a JSON payload that carries a list of auction entries, each bound by Jackson into the
 * nested AboutOfAuctionPigeonListBean. The outer class only holds that list. Both classes skip
 * unknown keys and rely on implicit no-argument constructors. Every numeric field is a primitive
 * int, so absent keys read as 0.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 拍卖准入信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionReadyBean implements Serializable {

    /**
     * Null when the key is missing or null, and an empty list for an empty JSON array, so readers
     * have to handle both cases.
     */
    private List<AboutOfAuctionPigeonListBean> aboutOfAuctionPigeonList;

    public List<AboutOfAuctionPigeonListBean> getAboutOfAuctionPigeonList() {
        return aboutOfAuctionPigeonList;
    }

    public void setAboutOfAuctionPigeonList(List<AboutOfAuctionPigeonListBean> aboutOfAuctionPigeonList) {
        this.aboutOfAuctionPigeonList = aboutOfAuctionPigeonList;
    }

    /**
     * Static, so Jackson can create it without an enclosing LoftAuctionReadyBean instance; the
     * mapper cannot instantiate a non-static inner class. Unknown keys inside each entry are
     * skipped as well.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AboutOfAuctionPigeonListBean implements Serializable {
        private String auctionTitle;
        /**
         * Like every int here, an id of 0 is indistinguishable from an absent key.
         */
        private int id;
        private String titleImg;
        private String nickName;
        private String headImg;
        /**
         * The price fields are plain ints. Under Jackson defaults, a fractional JSON number such
         * as 12.9 is truncated to 12, and a number beyond the int range (about 2.1 billion) is
         * rejected with an error instead of wrapping.
         */
        private int beginPrice;
        private int eachAddPrice;
        private int currentPrice;
        /**
         * Another int identifier, so 0 also covers the case where the key is absent.
         */
        private int currentAuctionBidRecordId;
        private int bidTimes;
        private int endPrice;
        private int gongPengGroupRecordId;
        /**
         * Free text, not an enum, so any status string is stored exactly as sent, and null when
         * absent.
         */
        private String status;
        /**
         * curReadyMoney and minMoney are stored independently; nothing in this class compares one
         * against the other.
         */
        private int curReadyMoney;
        private int minMoney;

        public int getCurReadyMoney() {
            return curReadyMoney;
        }

        public void setCurReadyMoney(int curReadyMoney) {
            this.curReadyMoney = curReadyMoney;
        }

        public int getMinMoney() {
            return minMoney;
        }

        public void setMinMoney(int minMoney) {
            this.minMoney = minMoney;
        }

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
    }
}
