/*
 * Carries a buyer's member degree and deposit balance as two strings read from JSON, ignoring any
 * other properties.
 */
package com.belrorel.souge.bean.deposit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 买家保证金列表VO
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyerDepositAndAuction implements Serializable {
    /**
     * 用户等级
     */
    private String memberDegree;
    /**
     * 余额
     */
    private String gongPengCautionMoney;


    public String getMemberDegree() {
        return memberDegree;
    }

    public void setMemberDegree(String memberDegree) {
        this.memberDegree = memberDegree;
    }

    /**
     * The balance is stored as text here, unlike the int of the same name in
     * DepositLoftAuctionBean, so callers must parse it before doing arithmetic.
     */
    public String getGongPengCautionMoney() {
        return gongPengCautionMoney;
    }

    public void setGongPengCautionMoney(String gongPengCautionMoney) {
        this.gongPengCautionMoney = gongPengCautionMoney;
    }
}
