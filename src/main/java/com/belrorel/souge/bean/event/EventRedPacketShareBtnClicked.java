/*
 * Empty marker class; only its type signals the click.
 */
package com.belrorel.souge.bean.event;

/**
 * 红包分享界面-点击分享按钮的事件
 */
public class EventRedPacketShareBtnClicked {

    public EventRedPacketShareBtnClicked() {
    }
}
