/*
 * Has no fields; its type alone signals the change.
 */
package com.belrorel.souge.bean.event;

/**
 * 有新的未读取的关注数量
 */
public class EventHasNewUnreadFollowNum {

    public EventHasNewUnreadFollowNum() {
    }
}
