/*
 * Carries three integer auction settings read from JSON, each a public field with a getter and
 * setter that only copy the value, so every value is accepted and 0 is the default when a key is
 * absent.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON keys with no matching field are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionConfig implements Serializable {

    /**
     * 次创价格
     */
    public int secondPointX;

    /**
     * 代脚PK期
     */
    public int beforePeriodY;

    /**
     * 抢车位PK期
     */
    public int afterPeriodZ;

    public int getSecondPointX() {
        return secondPointX;
    }

    public void setSecondPointX(int secondPointX) {
        this.secondPointX = secondPointX;
    }

    public int getBeforePeriodY() {
        return beforePeriodY;
    }

    public void setBeforePeriodY(int beforePeriodY) {
        this.beforePeriodY = beforePeriodY;
    }

    public int getAfterPeriodZ() {
        return afterPeriodZ;
    }

    public void setAfterPeriodZ(int afterPeriodZ) {
        this.afterPeriodZ = afterPeriodZ;
    }
}
