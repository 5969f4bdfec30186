/*
 * Carries the changed Pigeon; the no-arg constructor leaves this field null.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.loft.Pigeon;

/**
 * Description 鸽舍中某一个鸽子改变的事件
 */
public class EventLoftRefreshPigeon {

    public Pigeon pigeon;

    public EventLoftRefreshPigeon() {
    }

    public EventLoftRefreshPigeon(Pigeon pigeon) {
        this.pigeon = pigeon;
    }
}
