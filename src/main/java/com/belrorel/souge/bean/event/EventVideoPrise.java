/*
 * Carries a primitive long id, which is 0 after the no-arg constructor.
 */
package com.belrorel.souge.bean.event;

/**
 * 视频点赞的事件
 */
public class EventVideoPrise {
    public long id;

    public EventVideoPrise() {
    }

    public EventVideoPrise(long id) {
        this.id = id;
    }
}
