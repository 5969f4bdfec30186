/*
 * Empty marker class; its type alone identifies the event.
 */
package com.belrorel.souge.bean.event;

/**
 * 展览鸽子添加成功事件
 */
public class EventExhibitionPigeonAddSuccess {

    public EventExhibitionPigeonAddSuccess() {
    }
}
