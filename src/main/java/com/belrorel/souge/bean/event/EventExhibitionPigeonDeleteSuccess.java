/*
 * Carries the removed Pigeon, which stays null if the no-arg constructor is used.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.loft.Pigeon;

/**
 * 删除展览鸽子成功事件
 */
public class EventExhibitionPigeonDeleteSuccess {

    public Pigeon pigeon;

    public EventExhibitionPigeonDeleteSuccess() {

    }

    public EventExhibitionPigeonDeleteSuccess(Pigeon pigeon) {
        this.pigeon = pigeon;
    }
}
