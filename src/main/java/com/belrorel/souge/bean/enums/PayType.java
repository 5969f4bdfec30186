/*
 * Names the payment channels: the account balance or one of two external payment services.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 支付方式
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum PayType implements Serializable {
    Account,
    AliPay,
    Weixin
}
