/*
 * Holds one line of an auction deposit statement: an id, a type code, an amount in cents, a
 * purpose, a remark and a creation time.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 公棚拍卖保证金明细, type 0 为收入, 其他为支出; money 单位为分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionMoneyDetailBean implements Serializable {

    public long id;
    /**
     * Only 0 has a meaning set out in the class comment. Every other value, including negatives,
     * counts as an expense.
     */
    public int type;
    /**
     * The direction comes from type, not from the sign of money. For example, type 1 with money
     * 2000 is an expense of 20.00.
     */
    public long money;
    public String purpose;
    public String remark;
    public long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
