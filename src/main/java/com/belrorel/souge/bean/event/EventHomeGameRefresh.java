/*
 * Holds no data; its type alone identifies the refresh request.
 */
package com.belrorel.souge.bean.event;

/**
 * Description 刷新首页比赛
 */
public class EventHomeGameRefresh {

    public EventHomeGameRefresh() {
    }
}
