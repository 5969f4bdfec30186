/*
 * Holds deposit figures for an auction as ints (available, used, total and remaining for this
 * auction) plus a list of preset amount options as longs, filled from JSON through its setters
 * with unknown properties ignored.
 */
package com.belrorel.souge.bean.deposit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 鸽友会鸽展保证金信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DepositLoftAuctionBean implements Serializable {

    /**
     * 保证金可用差额
     */
    private int gongPengCautionMoney;
    /**
     * 已用的保证金
     */
    private int usedGongPengCautionMoney;
    /**
     * 所有保证金
     */
    private int allBidMoney;
    /**
     * 本场拍卖可用保证金
     */
    private int leftBidMoney;
    /**
     * 预设保证金金额选项
     */
    private List<Long> moneyList;

    /**
     * Jackson needs this no-argument constructor to create the bean before calling the setters;
     * every amount starts at 0 and moneyList starts at null.
     */
    public DepositLoftAuctionBean() {
    }

    public int getGongPengCautionMoney() {
        return gongPengCautionMoney;
    }

    public void setGongPengCautionMoney(int gongPengCautionMoney) {
        this.gongPengCautionMoney = gongPengCautionMoney;
    }

    public int getUsedGongPengCautionMoney() {
        return usedGongPengCautionMoney;
    }

    public void setUsedGongPengCautionMoney(int usedGongPengCautionMoney) {
        this.usedGongPengCautionMoney = usedGongPengCautionMoney;
    }

    public int getAllBidMoney() {
        return allBidMoney;
    }

    public void setAllBidMoney(int allBidMoney) {
        this.allBidMoney = allBidMoney;
    }

    public int getLeftBidMoney() {
        return leftBidMoney;
    }

    public void setLeftBidMoney(int leftBidMoney) {
        this.leftBidMoney = leftBidMoney;
    }

    /**
     * Returns the stored list object itself, so changes made through it reach this bean; it is
     * null when the JSON carried no moneyList.
     */
    public List<Long> getMoneyList() {
        return moneyList;
    }

    public void setMoneyList(List<Long> moneyList) {
        this.moneyList = moneyList;
    }
}
