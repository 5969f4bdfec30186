/*
 * Bundles one Order with two balance figures, the unfrozen caution-money balance and the usable
 * balance, so that all three come back in a single Jackson-mapped, serializable object. Unknown
 * JSON keys are ignored.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderMsg implements Serializable {
    /**
     * 保证金余额
     */
    public long notFrozenCautionMoney;
    /**
     * 可用余额
     */
    public long userCanUseMoney;

    /**
     * A nested Order object. It is null when the JSON carries no order, and the balances above are
     * then still readable.
     */
    public Order order;

    public long getNotFrozenCautionMoney() {
        return notFrozenCautionMoney;
    }

    public void setNotFrozenCautionMoney(long notFrozenCautionMoney) {
        this.notFrozenCautionMoney = notFrozenCautionMoney;
    }

    public long getUserCanUseMoney() {
        return userCanUseMoney;
    }

    public void setUserCanUseMoney(long userCanUseMoney) {
        this.userCanUseMoney = userCanUseMoney;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
