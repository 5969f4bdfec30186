/*
 * Reports the bound bank card: a hasCrad flag plus receiver, card number and bank type strings.
 */
package com.belrorel.souge.bean.bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 绑定的银行卡
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BankCard implements Serializable {

    /**
     * hasCrad reads false when the key is missing, the same as an explicit false; the getter
     * isHasCrad keeps the property name hasCrad, matching the JSON key's spelling.
     */
    public boolean hasCrad;
    public String receiver;
    public String cardNum;
    public String bankType;

    public boolean isHasCrad() {
        return hasCrad;
    }

    public void setHasCrad(boolean hasCrad) {
        this.hasCrad = hasCrad;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }
}
