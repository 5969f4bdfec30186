/*
 * Wraps a single InitStation; after the no-arg constructor it stays null until it is assigned.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.forum.InitStation;

/**
 * Description 切换城市/省份之后需要选择的加入站点  实体
 */
public class EventCity {

    public InitStation initStation;

    public EventCity() {
    }

    public EventCity(InitStation initStation) {
        this.initStation = initStation;
    }
}
