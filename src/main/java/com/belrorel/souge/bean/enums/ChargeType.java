/*
 * Lists the kinds of wallet transaction, such as payments, top-ups, refunds, withdrawals and
 * deposit movements.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 钱包信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum ChargeType implements Serializable {
    订单付款,
    账户充值,
    卖家收入,
    订单退款,
    提现申请,
    保证金交纳,
    退还保证金,
    线下充值,
    线下扣款,
}
