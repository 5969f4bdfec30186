/*
 * Carries a membership savings amount and a discount description, loaded from JSON with unknown
 * keys ignored.
 */
package com.belrorel.souge.bean.vip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberDiscount implements Serializable {

    /**
     * discountPrice is a long that reads 0 when absent, while discountPercentStr is display text
     * that stays null.
     */
    public long discountPrice; //(取消/进入)会员省下来的钱
    public String discountPercentStr; //总等级折扣描述

    public long getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(long discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDiscountPercentStr() {
        return discountPercentStr;
    }

    public void setDiscountPercentStr(String discountPercentStr) {
        this.discountPercentStr = discountPercentStr;
    }
}
