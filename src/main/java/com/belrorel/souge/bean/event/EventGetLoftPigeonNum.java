/*
 * Carries a public int num that starts at 0 and is assigned directly.
 */
package com.belrorel.souge.bean.event;

public class EventGetLoftPigeonNum {

    public int num;

    public EventGetLoftPigeonNum() {
    }
}
