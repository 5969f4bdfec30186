/*
 * Empty marker class; only its type carries meaning.
 */
package com.belrorel.souge.bean.event;

/**
 * 比赛直播开通会员成功事件
 */
public class EventGameLiveOpenedVipSuccess {

    public EventGameLiveOpenedVipSuccess() {
    }
}
