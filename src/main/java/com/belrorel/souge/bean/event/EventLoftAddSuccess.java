/*
 * Has no fields; only its class signals the successful add.
 */
package com.belrorel.souge.bean.event;

/**
 * 鸽舍添加成功事件
 */
public class EventLoftAddSuccess {

    public EventLoftAddSuccess() {
    }
}
