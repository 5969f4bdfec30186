/*
 * Lists the states of an order, from the shopping cart through payment, shipping and review to the
 * refund and return steps.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 订单状态
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum OrderState implements Serializable {
    添加到购物车,
    待付款,
    付款成功,
    卖家发货,
    买家确认收货,
    评价,
    退款申请,
    退货申请,
    同意退货,
    买家退货,
    退款成功,
    退款失败,
    从购物车删除,
}
