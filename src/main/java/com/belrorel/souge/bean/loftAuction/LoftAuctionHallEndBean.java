/*
 * Wraps a list of ended auction entries, all filled by Jackson from JSON. Each entry is a nested
 * bean with the same fields as LoftAuctionHallDetailBean and its own nested bid-record type. Data
 * nests one way: the outer list holds AuctionEndPigeonListBean items, and each item holds
 * AuctionBidRecordListBean items. Every accessor stores or returns a value unchanged, so the lists
 * are shared by reference and nothing is sorted, filtered or checked.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionHallEndBean implements Serializable {
    /**
     * Null when the input lacks the key and an empty list when it sends an empty array; callers
     * must handle both cases.
     */
    private List<AuctionEndPigeonListBean> auctionEndPigeonList;

    public List<AuctionEndPigeonListBean> getAuctionEndPigeonList() {
        return auctionEndPigeonList;
    }

    public void setAuctionEndPigeonList(List<AuctionEndPigeonListBean> auctionEndPigeonList) {
        this.auctionEndPigeonList = auctionEndPigeonList;
    }

    /**
     * Kept separate from LoftAuctionHallDetailBean despite sharing its field names, so a field
     * added to one is not picked up by the other. Its bid list uses the nested record type below,
     * not AuctionBidRecord.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AuctionEndPigeonListBean implements Serializable {

        private int id;
        private String titleImg;
        private String headImg;
        private String nickName;
        private String auctionTitle;
        private int beginPrice;
        /**
         * Stored as sent; it is never filled from currentPrice or from any bid record.
         */
        private int endPrice;
        private int eachAddPrice;
        private int currentPrice;
        private int currentAuctionBidRecordId;
        private int bidTimes;
        private int gongPengGroupRecordId;
        private String status;
        /**
         * Records keep the order of the JSON array; nothing here sorts them by createDate or by
         * price.
         */
        private List<AuctionBidRecordListBean> auctionBidRecordList;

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

        public List<AuctionBidRecordListBean> getAuctionBidRecordList() {
            return auctionBidRecordList;
        }

        public void setAuctionBidRecordList(List<AuctionBidRecordListBean> auctionBidRecordList) {
            this.auctionBidRecordList = auctionBidRecordList;
        }

        /**
         * Static, so Jackson can instantiate it directly without an enclosing instance. Java
         * serialization of the outer beans also serializes every record held in these lists.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class AuctionBidRecordListBean implements Serializable {

            private int id;
            /**
             * The three price fields are not linked in code. A record read with beforeAuctionPrice
             * 200 and addPrice 20 keeps afterAuctionPrice at whatever the input gave, not a
             * computed 220.
             */
            private int beforeAuctionPrice;
            private int addPrice;
            private int afterAuctionPrice;
            /**
             * Typed long, so numbers above 2147483647 fit; the bean does not convert the value to
             * a date type.
             */
            private long createDate;
            /**
             * Not checked against the id of the enclosing item.
             */
            private int auctionPigeonId;
            /**
             * Read through isWinTheAuction, so the JSON key is winTheAuction. More than one record
             * in a list may carry true, since nothing enforces a single winner.
             */
            private boolean winTheAuction;
            private String nickName;
            /**
             * A plain String, accepted whatever its value.
             */
            private String channelType;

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

            public String getChannelType() {
                return channelType;
            }

            public void setChannelType(String channelType) {
                this.channelType = channelType;
            }

        }
    }
}
