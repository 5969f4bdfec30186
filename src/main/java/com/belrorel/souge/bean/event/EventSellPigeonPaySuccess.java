/*
 * Holds no data; its class alone marks the payment.
 */
package com.belrorel.souge.bean.event;

/**
 * 出售鸽子支付成功的事件
 */
public class EventSellPigeonPaySuccess {

    public EventSellPigeonPaySuccess() {
    }
}
