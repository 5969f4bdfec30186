/*
 * Has no fields; its class alone reports the share.
 */
package com.belrorel.souge.bean.event;

/**
 * 红包分享成功的事件
 */
public class EventRedPacketShareSuccess {

    public EventRedPacketShareSuccess() {
    }
}
