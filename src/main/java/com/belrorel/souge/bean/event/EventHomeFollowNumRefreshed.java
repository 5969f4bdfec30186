/*
 * Has no fields, so the class itself is the whole message.
 */
package com.belrorel.souge.bean.event;

/**
 * 首页关注数目刷新了
 */
public class EventHomeFollowNumRefreshed {

    public EventHomeFollowNumRefreshed() {
    }
}
