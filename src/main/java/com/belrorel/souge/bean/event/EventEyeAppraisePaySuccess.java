/*
 * Holds no data, so the class itself is the whole message.
 */
package com.belrorel.souge.bean.event;

/**
 * 鉴定支付成功事件
 */
public class EventEyeAppraisePaySuccess {

    public EventEyeAppraisePaySuccess() {
    }
}
