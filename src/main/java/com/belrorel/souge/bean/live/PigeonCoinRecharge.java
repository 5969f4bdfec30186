/*
 * Describes one pigeon-coin recharge option as a Jackson-bound bean: the coin amounts, the amount
 * in the currency field, and an activity tag, with unknown keys ignored. The class holds values
 * only and neither computes a price nor combines the coin amounts.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 描述：启动返回直播鸽币充值信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonCoinRecharge implements Serializable {

    /**
     * id : 122
     * originalPigeonCoin : 0
     * discountPigeonCoin : 0
     * extendPigeonCoin : 0
     * pigeonCoinEqualRMB : 10
     * pigeonCoinActivityEnum : NONE
     */

    public long id;
    /**
     * The three coin amounts are separate longs, each 0 when absent, and nothing here adds them
     * into a total.
     */
    public long originalPigeonCoin;
    public long discountPigeonCoin;
    public long extendPigeonCoin;
    public long pigeonCoinEqualRMB;
    /**
     * The activity tag is a String rather than a Java enum, so a tag the client does not know
     * still binds without error.
     */
    public String pigeonCoinActivityEnum;

    public String getPigeonCoinActivityEnum() {
        return pigeonCoinActivityEnum;
    }

    public void setPigeonCoinActivityEnum(String pigeonCoinActivityEnum) {
        this.pigeonCoinActivityEnum = pigeonCoinActivityEnum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOriginalPigeonCoin() {
        return originalPigeonCoin;
    }

    public void setOriginalPigeonCoin(long originalPigeonCoin) {
        this.originalPigeonCoin = originalPigeonCoin;
    }

    public long getDiscountPigeonCoin() {
        return discountPigeonCoin;
    }

    public void setDiscountPigeonCoin(long discountPigeonCoin) {
        this.discountPigeonCoin = discountPigeonCoin;
    }

    public long getExtendPigeonCoin() {
        return extendPigeonCoin;
    }

    public void setExtendPigeonCoin(long extendPigeonCoin) {
        this.extendPigeonCoin = extendPigeonCoin;
    }

    public long getPigeonCoinEqualRMB() {
        return pigeonCoinEqualRMB;
    }

    public void setPigeonCoinEqualRMB(long pigeonCoinEqualRMB) {
        this.pigeonCoinEqualRMB = pigeonCoinEqualRMB;
    }
}
