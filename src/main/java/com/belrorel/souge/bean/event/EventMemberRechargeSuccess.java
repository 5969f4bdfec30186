/*
 * Holds no data; its class alone marks a successful recharge.
 */
package com.belrorel.souge.bean.event;

public class EventMemberRechargeSuccess {

    public EventMemberRechargeSuccess() {
    }
}
