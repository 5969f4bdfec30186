/*
 * Extends the shared banner type with an ad that can point at a goods record, bound from JSON with
 * unknown properties ignored. goodRecordId and the embedded goodRecord are independent fields, so
 * either can be set without the other. Rank and showStatus carry ordering and visibility values,
 * but nothing here sorts or filters by them.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.BaseBanner;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodRecordAd extends BaseBanner implements Serializable {

    public String content;

    public long goodRecordId;

    public int rank;

    public boolean showStatus;

    /**
     * The field and the isLinkToGood()/setLinkToGood pair give two JSON names for one flag,
     * isLinkToGood and linkToGood.
     */
    public boolean isLinkToGood;

    public GoodsRecord goodRecord;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getGoodRecordId() {
        return goodRecordId;
    }

    public void setGoodRecordId(long goodRecordId) {
        this.goodRecordId = goodRecordId;
    }

    public boolean getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The accessor pair is named goodsRecord while the public field is goodRecord, so JSON keys
     * goodRecord and goodsRecord both set the same reference.
     */
    public GoodsRecord getGoodsRecord() {
        return goodRecord;
    }

    public void setGoodsRecord(GoodsRecord goodRecord) {
        this.goodRecord = goodRecord;
    }

    public boolean isLinkToGood() {
        return isLinkToGood;
    }

    public void setLinkToGood(boolean linkToGood) {
        isLinkToGood = linkToGood;
    }
}
