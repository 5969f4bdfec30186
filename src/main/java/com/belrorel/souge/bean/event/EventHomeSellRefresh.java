/*
 * Empty marker class; its type alone carries the request.
 */
package com.belrorel.souge.bean.event;

/**
 * Description 刷新首页出售
 */
public class EventHomeSellRefresh {

    public EventHomeSellRefresh() {
    }
}
