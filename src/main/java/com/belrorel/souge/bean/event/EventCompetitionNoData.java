/*
 * Has no fields, so only its class carries the signal.
 */
package com.belrorel.souge.bean.event;

/**
 * Description 赛事没数据的事件
 */
public class EventCompetitionNoData {

    public EventCompetitionNoData() {
    }
}
