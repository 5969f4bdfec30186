package com.belrorel.souge.bean.event;

/**
 * 从详情页进入用户鸽舍的事件
 */
public class EnterLoftAuctionDetailEvent {
}
