/*
 * Has no fields; its class alone identifies the event.
 */
package com.belrorel.souge.bean.event;

/**
 * 展览升级成功事件
 */
public class EventExhibitionUpgradeSuccess {

    public EventExhibitionUpgradeSuccess() {
    }
}
