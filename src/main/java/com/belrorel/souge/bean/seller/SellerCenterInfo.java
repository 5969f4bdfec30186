/*
 * Collects the figures for a seller's center page: day and month income and order counts,
 * certification status, membership level, status and end time, and the used and total counts for
 * ads, auctions, promotions and sales. Primitive fields fall back to 0 or false when a key is
 * missing, while the boxed Integer and Boolean fields stay null. Every accessor reads or writes
 * its public field with no checks, and unknown JSON keys are ignored.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerCenterInfo implements Serializable {

    /**
     * These are primitive long and int, so a missing key gives 0. No unit is converted here, and
     * the values pass through exactly as received.
     */
    public long dayIncomeMoney;
    public long monthIncomeMoney;
    public int dayOrderCount;
    public int monthOrderCount;
    /**
     * 是否认证商家
     */
    public boolean seller;
    /**
     * Boxed Integers stay null when the key is absent. Unboxing one, for example `getAdNum() > 0`
     * or adding it to an int, then throws a NullPointerException, so check for null first.
     */
    public Integer adNum;
    public Integer allAdNum;
    public Integer allAuctionPigeonNum;
    public Integer allPromotionNum;
    public Integer allSellPigeonNum;
    public Integer auctionPigeonNum;
    /**
     * Jackson fills a Date from a JSON number as epoch milliseconds by default. Other formats
     * depend on how the mapper is set up.
     */
    public Date memberSellerEndTime;
    /**
     * The level and status are plain strings, not enums, so a value this class does not know still
     * parses. Comparisons against them must be string comparisons.
     */
    public String memberSellerLevelEnum;
    public String memberStatusEnum;
    public Integer promotionNum;
    public Integer sellPigeonNum;
    /**
     * This is boxed, so `if (getTopSellerMember())` throws when the key was missing. Compare it
     * with Boolean.TRUE to treat null as false.
     */
    public Boolean topSellerMember;

    public double overSellerPercent;
    /**
     * The accessor is named getSeller rather than isSeller. Jackson also accepts a get prefix for
     * booleans, so the JSON property stays "seller".
     */
    public boolean getSeller() {
        return seller;
    }

    public void setSeller(boolean seller) {
        this.seller = seller;
    }

    public String getMemberSellerLevelEnum() {
        return memberSellerLevelEnum;
    }

    public void setMemberSellerLevelEnum(String memberSellerLevelEnum) {
        this.memberSellerLevelEnum = memberSellerLevelEnum;
    }

    public String getMemberStatusEnum() {
        return memberStatusEnum;
    }

    public void setMemberStatusEnum(String memberStatusEnum) {
        this.memberStatusEnum = memberStatusEnum;
    }

    public Integer getPromotionNum() {
        return promotionNum;
    }

    public void setPromotionNum(Integer promotionNum) {
        this.promotionNum = promotionNum;
    }

    public Integer getAllPromotionNum() {
        return allPromotionNum;
    }

    public void setAllPromotionNum(Integer allPromotionNum) {
        this.allPromotionNum = allPromotionNum;
    }

    public Integer getSellPigeonNum() {
        return sellPigeonNum;
    }

    public void setSellPigeonNum(Integer sellPigeonNum) {
        this.sellPigeonNum = sellPigeonNum;
    }

    public Integer getAllSellPigeonNum() {
        return allSellPigeonNum;
    }

    public void setAllSellPigeonNum(Integer allSellPigeonNum) {
        this.allSellPigeonNum = allSellPigeonNum;
    }

    public Integer getAuctionPigeonNum() {
        return auctionPigeonNum;
    }

    public void setAuctionPigeonNum(Integer auctionPigeonNum) {
        this.auctionPigeonNum = auctionPigeonNum;
    }

    public Integer getAllAuctionPigeonNum() {
        return allAuctionPigeonNum;
    }

    public void setAllAuctionPigeonNum(Integer allAuctionPigeonNum) {
        this.allAuctionPigeonNum = allAuctionPigeonNum;
    }

    public Integer getAdNum() {
        return adNum;
    }

    public void setAdNum(Integer adNum) {
        this.adNum = adNum;
    }

    public Integer getAllAdNum() {
        return allAdNum;
    }

    public void setAllAdNum(Integer allAdNum) {
        this.allAdNum = allAdNum;
    }

    public Date getMemberSellerEndTime() {
        return memberSellerEndTime;
    }

    public void setMemberSellerEndTime(Date memberSellerEndTime) {
        this.memberSellerEndTime = memberSellerEndTime;
    }

    public Boolean getTopSellerMember() {
        return topSellerMember;
    }

    public void setTopSellerMember(Boolean topSellerMember) {
        this.topSellerMember = topSellerMember;
    }

    public long getDayIncomeMoney() {
        return dayIncomeMoney;
    }

    public void setDayIncomeMoney(long dayIncomeMoney) {
        this.dayIncomeMoney = dayIncomeMoney;
    }

    public long getMonthIncomeMoney() {
        return monthIncomeMoney;
    }

    public void setMonthIncomeMoney(long monthIncomeMoney) {
        this.monthIncomeMoney = monthIncomeMoney;
    }

    public int getDayOrderCount() {
        return dayOrderCount;
    }

    public void setDayOrderCount(int dayOrderCount) {
        this.dayOrderCount = dayOrderCount;
    }

    public int getMonthOrderCount() {
        return monthOrderCount;
    }

    public void setMonthOrderCount(int monthOrderCount) {
        this.monthOrderCount = monthOrderCount;
    }

    public double getOverSellerPercent() {
        return overSellerPercent;
    }

    public void setOverSellerPercent(double overSellerPercent) {
        this.overSellerPercent = overSellerPercent;
    }
}
