/*
 * Carries a host's settlement totals as a Jackson-bound bean whose fields mirror the JSON keys in
 * the field comment below. Unknown keys are dropped, and the accessors only read and write the
 * public fields.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 描述：主播结算汇总信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveHostSimpleSummary implements Serializable {

    /**
     * allLiveNum : 直播次数
     * allNotSettlementPigeonCoin : 未结算鸽币数量
     * allSettlementPigeonCoin : 结算鸽币数量
     * allSettlementPigeonCoinEqualRMB : 结算鸽币累计RMB
     */

    public long allLiveNum;
    public long allNotSettlementPigeonCoin;
    public long allSettlementPigeonCoin;
    /**
     * The amount is stored as a whole-number long, taken as sent, and the class does no conversion
     * between coins and currency.
     */
    public long allSettlementPigeonCoinEqualRMB;
    /**
     * This is a primitive boolean, so a missing key reads as false and cannot be told apart from
     * an explicit false. Jackson exposes it through isAllLiveGiftSettlementStatus, the is-prefixed
     * bean getter form for booleans.
     */
    public boolean allLiveGiftSettlementStatus;
    /**
     * This is ready-to-show text, and nothing here parses it into a number.
     */
    public String liveGiftPercentStr;

    public long getAllLiveNum() {
        return allLiveNum;
    }

    public void setAllLiveNum(long allLiveNum) {
        this.allLiveNum = allLiveNum;
    }

    public long getAllNotSettlementPigeonCoin() {
        return allNotSettlementPigeonCoin;
    }

    public void setAllNotSettlementPigeonCoin(long allNotSettlementPigeonCoin) {
        this.allNotSettlementPigeonCoin = allNotSettlementPigeonCoin;
    }

    public long getAllSettlementPigeonCoin() {
        return allSettlementPigeonCoin;
    }

    public void setAllSettlementPigeonCoin(long allSettlementPigeonCoin) {
        this.allSettlementPigeonCoin = allSettlementPigeonCoin;
    }

    public long getAllSettlementPigeonCoinEqualRMB() {
        return allSettlementPigeonCoinEqualRMB;
    }

    public void setAllSettlementPigeonCoinEqualRMB(long allSettlementPigeonCoinEqualRMB) {
        this.allSettlementPigeonCoinEqualRMB = allSettlementPigeonCoinEqualRMB;
    }

    public boolean isAllLiveGiftSettlementStatus() {
        return allLiveGiftSettlementStatus;
    }

    public void setAllLiveGiftSettlementStatus(boolean allLiveGiftSettlementStatus) {
        this.allLiveGiftSettlementStatus = allLiveGiftSettlementStatus;
    }

    public String getLiveGiftPercentStr() {
        return liveGiftPercentStr;
    }

    public void setLiveGiftPercentStr(String liveGiftPercentStr) {
        this.liveGiftPercentStr = liveGiftPercentStr;
    }
}
