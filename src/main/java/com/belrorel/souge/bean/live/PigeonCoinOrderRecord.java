/*
 * Records one pigeon-coin transaction as a Jackson-bound bean: the user and balances, the order
 * kind, and the live, host, gift and privilege details when present. Fields are public and also
 * have accessors. Unknown JSON keys are dropped, and absent ones leave 0, false or null. The class
 * stores values only and computes nothing, so any relation between the balances and the item total
 * comes from the server.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 描述：鸽币消耗记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonCoinOrderRecord implements Serializable {

    /**
     * The ids are longs while the coin amounts are ints. Jackson rejects a JSON number outside int
     * range for an int field instead of wrapping it.
     */
    public long id;
    public long userId;
    /**
     * This is a raw long taken as sent, and no time conversion happens here.
     */
    public long createTime;
    /**
     * Both balances are stored as sent, and this bean does not derive one from the other.
     */
    public int beforePigeonCoin;
    public int afterPigeonCoin;
    /**
     * The order kind arrives as a String rather than a Java enum. A kind the client does not know
     * still binds, and callers compare it against string values.
     */
    public String pigeonCoinOrderEnum;
    public int itemTotalPigeonCoin;
    public long foundRecordId;
    public long pigeonCoinId;
    public long liveId;
    /**
     * eUserId is a String identifier kept beside the numeric userId, and the two are bound
     * separately.
     */
    public String eUserId;
    public String nickName;
    public String headImg;
    public long hostUserId;
    /**
     * For orders whose JSON carries no gift keys, these fields stay at 0 or null.
     */
    public long giftId;
    public String giftName;
    public int itemTotalGift;
    /**
     * This per-gift price is held as sent, and the bean does not multiply it by itemTotalGift.
     */
    public int giftPriceEqualPigeonCoin;
    /**
     * This is a primitive, so a record without this key reads as false.
     */
    public boolean giftSettlementStatus;
    public String liveTitle;
    /**
     * These are copies of the privilege type and level that LivePrivilegeBean also carries, bound
     * independently of it.
     */
    public String livePrivilegeTypeEnum;
    public int privilegeLevel;
    public boolean liveInvisibility;

    public boolean isLiveInvisibility() {
        return liveInvisibility;
    }

    public void setLiveInvisibility(boolean liveInvisibility) {
        this.liveInvisibility = liveInvisibility;
    }

    public int getPrivilegeLevel() {
        return privilegeLevel;
    }

    public void setPrivilegeLevel(int privilegeLevel) {
        this.privilegeLevel = privilegeLevel;
    }

    public String getLivePrivilegeTypeEnum() {
        return livePrivilegeTypeEnum;
    }

    public void setLivePrivilegeTypeEnum(String livePrivilegeTypeEnum) {
        this.livePrivilegeTypeEnum = livePrivilegeTypeEnum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getBeforePigeonCoin() {
        return beforePigeonCoin;
    }

    public void setBeforePigeonCoin(int beforePigeonCoin) {
        this.beforePigeonCoin = beforePigeonCoin;
    }

    public int getAfterPigeonCoin() {
        return afterPigeonCoin;
    }

    public void setAfterPigeonCoin(int afterPigeonCoin) {
        this.afterPigeonCoin = afterPigeonCoin;
    }

    public String getPigeonCoinOrderEnum() {
        return pigeonCoinOrderEnum;
    }

    public void setPigeonCoinOrderEnum(String pigeonCoinOrderEnum) {
        this.pigeonCoinOrderEnum = pigeonCoinOrderEnum;
    }

    public int getItemTotalPigeonCoin() {
        return itemTotalPigeonCoin;
    }

    public void setItemTotalPigeonCoin(int itemTotalPigeonCoin) {
        this.itemTotalPigeonCoin = itemTotalPigeonCoin;
    }

    public long getFoundRecordId() {
        return foundRecordId;
    }

    public void setFoundRecordId(long foundRecordId) {
        this.foundRecordId = foundRecordId;
    }

    public long getPigeonCoinId() {
        return pigeonCoinId;
    }

    public void setPigeonCoinId(long pigeonCoinId) {
        this.pigeonCoinId = pigeonCoinId;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(long hostUserId) {
        this.hostUserId = hostUserId;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getItemTotalGift() {
        return itemTotalGift;
    }

    public void setItemTotalGift(int itemTotalGift) {
        this.itemTotalGift = itemTotalGift;
    }

    public int getGiftPriceEqualPigeonCoin() {
        return giftPriceEqualPigeonCoin;
    }

    public void setGiftPriceEqualPigeonCoin(int giftPriceEqualPigeonCoin) {
        this.giftPriceEqualPigeonCoin = giftPriceEqualPigeonCoin;
    }

    public boolean isGiftSettlementStatus() {
        return giftSettlementStatus;
    }

    public void setGiftSettlementStatus(boolean giftSettlementStatus) {
        this.giftSettlementStatus = giftSettlementStatus;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }
}
