/*
 * Holds the name, mobile and card number entered for a merchant application, all as strings, read
 * from or written to JSON with unknown keys skipped.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 支付宝商户进件信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AliMerchants implements Serializable {

    public String name;
    public String mobile;
    /**
     * Kept as a string, so long digit runs and leading zeros are kept intact.
     */
    public String cardNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
