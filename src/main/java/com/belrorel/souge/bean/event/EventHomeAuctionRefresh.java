/*
 * Holds no data; its class alone asks for the refresh.
 */
package com.belrorel.souge.bean.event;

/**
 * Description 刷新首页竞拍
 */
public class EventHomeAuctionRefresh {

    public EventHomeAuctionRefresh() {
    }
}
