/*
 * Holds the result of placing a loft auction deposit order: an id kept as a String and a
 * charge_type.
 */
package com.belrorel.souge.bean.deposit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 公棚拍卖保证金下单结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DepositLoftAuctionInfoBean implements Serializable {

    public String id;
    /**
     * The underscore in charge_type and in its getter keeps the bean property name identical to
     * the JSON key.
     */
    public String charge_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }
}
