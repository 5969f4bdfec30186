/*
 * Holds a seller's business figures for display. The auction, sale, success, promotion and
 * exposure counts arrive as strings, while the two success percentages are doubles. Each public
 * field also has a plain getter and setter that read and write it unchanged, and unknown JSON keys
 * are skipped.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerBusinessData implements Serializable {

    /**
     * Counts are strings, so a caller must parse them before doing arithmetic. A count is null
     * when its key is absent, and parsing it then fails.
     */
    public String auctionPigeonNum;
    public String exposureNum;
    public String promotionNum;
    public String sellPigeonNum;
    public String successAuctionPigeonNum;

    /**
     * These are primitive doubles, so a missing key leaves 0.0 rather than null, and a caller
     * cannot tell an absent value from a real zero.
     */
    public double successAuctionPigeonPercent;
    public String successSellPigeonNum;

    public double successSellPigeonPercent;

    public double getSuccessAuctionPigeonPercent() {
        return successAuctionPigeonPercent;
    }

    public void setSuccessAuctionPigeonPercent(double successAuctionPigeonPercent) {
        this.successAuctionPigeonPercent = successAuctionPigeonPercent;
    }

    public double getSuccessSellPigeonPercent() {
        return successSellPigeonPercent;
    }

    public void setSuccessSellPigeonPercent(double successSellPigeonPercent) {
        this.successSellPigeonPercent = successSellPigeonPercent;
    }

    public String getAuctionPigeonNum() {
        return auctionPigeonNum;
    }

    public void setAuctionPigeonNum(String auctionPigeonNum) {
        this.auctionPigeonNum = auctionPigeonNum;
    }


    public String getSuccessAuctionPigeonNum() {
        return successAuctionPigeonNum;
    }

    public void setSuccessAuctionPigeonNum(String successAuctionPigeonNum) {
        this.successAuctionPigeonNum = successAuctionPigeonNum;
    }


    public String getSellPigeonNum() {
        return sellPigeonNum;
    }

    public void setSellPigeonNum(String sellPigeonNum) {
        this.sellPigeonNum = sellPigeonNum;
    }

    public String getSuccessSellPigeonNum() {
        return successSellPigeonNum;
    }

    public void setSuccessSellPigeonNum(String successSellPigeonNum) {
        this.successSellPigeonNum = successSellPigeonNum;
    }

    public String getPromotionNum() {
        return promotionNum;
    }

    public void setPromotionNum(String promotionNum) {
        this.promotionNum = promotionNum;
    }

    public String getExposureNum() {
        return exposureNum;
    }

    public void setExposureNum(String exposureNum) {
        this.exposureNum = exposureNum;
    }
}
