/*
 * Lists the courier services a shipment can name, with a final catch-all constant for any other
 * courier.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 物流运送
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum ExpressType implements Serializable {
    顺丰快递,
    圆通快递,
    中通快递,
    申通快递,
    汇通快递,
    韵达快递,
    宅急送,
    联邦快递,
    EMS,
    全峰快递,
    百世汇通,
    优速快递,
    天天快递,
    其他快递
}
