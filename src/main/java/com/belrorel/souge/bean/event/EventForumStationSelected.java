/*
 * Carries a public City field that no constructor sets, so it starts null.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.base.City;

/**
 * Description 选中站点的事件
 */
public class EventForumStationSelected {

    public City city;

    public EventForumStationSelected() {
    }
}
