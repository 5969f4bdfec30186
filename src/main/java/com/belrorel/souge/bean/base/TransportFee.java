/*
 * Holds the order total at which shipping becomes free, as a public long, and a message shown for
 * free shipping, the only field with a getter and setter; no code here checks the total against an
 * order.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 运费类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransportFee implements Serializable {

    /**
     * 满足免邮的总商品价格
     */
    public long transportationExpenses;

    /**
     * 满免提示信息
     */
    public String fullFeeMsg;

    /**
     * 运费为零的运费提示
     */
    public String getFullFeeMsg() {
        return fullFeeMsg;
    }

    public void setFullFeeMsg(String fullFeeMsg) {
        this.fullFeeMsg = fullFeeMsg;
    }
}
