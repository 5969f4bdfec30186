/*
 * Carries the RedPacket that was sent; the no-arg constructor leaves it null.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.live.RedPacket;

/**
 * Description 发红包成功的事件
 */
public class EventRedPacketStartSuccess {

    public RedPacket redPacket;

    public EventRedPacketStartSuccess(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    public EventRedPacketStartSuccess() {
    }
}
