/*
 * Holds one identification result tied to an auction bid. It links an auction pigeon and a bid
 * record by id and, optionally, as nested objects, and adds the member degree, a price, a found
 * record id, an outcome flag and a remark. Jackson fills it from JSON and skips unknown keys.
 * Because it is Serializable, the nested AuctionPigeon and AuctionBidRecord must also serialize
 * when they are set.
 */
package com.belrorel.souge.bean.aution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionBidIdentify implements Serializable{

    /**
     * Primitive long ids default to 0 when the JSON omits them, so 0 here means "not sent" rather
     * than null.
     */
    public long id;
    public String memberDegree;
    public long auctionPigeonId;
    public long auctionBidRecordId;
    public long auctionPrice;
    public long foundRecordId;
    /**
     * A payload without this key reads as false, the same as an explicit false.
     */
    public boolean result;

    /**
     * The nested objects are set apart from auctionPigeonId and auctionBidRecordId, and nothing
     * here keeps, for example, auctionPigeon.id equal to auctionPigeonId.
     */
    public AuctionPigeon auctionPigeon;
    public AuctionBidRecord auctionBidRecord;

    //备注
    public String mark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMemberDegree() {
        return memberDegree;
    }

    public void setMemberDegree(String memberDegree) {
        this.memberDegree = memberDegree;
    }

    public long getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(long foundRecordId) {
        this.foundRecordId = foundRecordId;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public long getAuctionPrice() {
        return auctionPrice;
    }

    public void setAuctionPrice(long auctionPrice) {
        this.auctionPrice = auctionPrice;
    }

    public long getAuctionPigeonId() {
        return auctionPigeonId;
    }

    public void setAuctionPigeonId(long auctionPigeonId) {
        this.auctionPigeonId = auctionPigeonId;
    }

    public long getAuctionBidRecordId() {
        return auctionBidRecordId;
    }

    public void setAuctionBidRecordId(long auctionBidRecordId) {
        this.auctionBidRecordId = auctionBidRecordId;
    }

    public AuctionPigeon getAuctionPigeon() {
        return auctionPigeon;
    }

    public void setAuctionPigeon(AuctionPigeon auctionPigeon) {
        this.auctionPigeon = auctionPigeon;
    }

    public AuctionBidRecord getAuctionBidRecord() {
        return auctionBidRecord;
    }

    public void setAuctionBidRecord(AuctionBidRecord auctionBidRecord) {
        this.auctionBidRecord = auctionBidRecord;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
