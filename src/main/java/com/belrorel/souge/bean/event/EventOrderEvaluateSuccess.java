/*
 * Empty marker class; its type alone signals the evaluation.
 */
package com.belrorel.souge.bean.event;

/**
 * 订单评论成功事件
 */
public class EventOrderEvaluateSuccess {

    public EventOrderEvaluateSuccess() {
    }
}
