/*
 * Empty marker class; only its type carries the signal.
 */
package com.belrorel.souge.bean.event;

/**
 * 首页赛事事件
 */
public class EventHomeCompetition {

    public EventHomeCompetition() {
    }
}
