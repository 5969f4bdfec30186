/*
 * Holds no data; its class alone marks that the payment succeeded.
 */
package com.belrorel.souge.bean.event;

/**
 * 竞拍鸽子支付成功事件
 */
public class EventAuctionPigeonPaySuccess {

    public EventAuctionPigeonPaySuccess() {
    }
}
