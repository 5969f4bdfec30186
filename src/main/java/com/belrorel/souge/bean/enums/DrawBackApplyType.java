/*
 * Tells whether a return request asks for a refund only or for return of the goods plus a refund.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 退货申请类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum DrawBackApplyType implements Serializable {
    退款,
    退货退款
}
