/*
 * Carries the deleted Pigeon, which is null after the no-arg constructor.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.loft.Pigeon;

/**
 * 鸽子删除成功事件
 */
public class EventLoftDeleteSuccess {

    public Pigeon pigeon;

    public EventLoftDeleteSuccess() {}

    public EventLoftDeleteSuccess(Pigeon pigeon) {
        this.pigeon = pigeon;
    }
}
