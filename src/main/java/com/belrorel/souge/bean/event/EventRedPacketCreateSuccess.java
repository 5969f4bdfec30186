/*
 * Holds no data; its type alone signals creation.
 */
package com.belrorel.souge.bean.event;

/**
 * 红包生成成功的事件
 */
public class EventRedPacketCreateSuccess {

    public EventRedPacketCreateSuccess() {
    }
}
