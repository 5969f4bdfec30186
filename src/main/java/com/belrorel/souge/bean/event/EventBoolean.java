/*
 * Pairs a boolean value with an int type code.
 */
package com.belrorel.souge.bean.event;

import java.io.Serializable;

public class EventBoolean implements Serializable {

    public boolean value;
    public int type;

    /**
     * The only type code declared here; it is 0, the same as type after the no-arg constructor.
     */
    public static final int AUCTION_PIGEON_GRID_LIST = 0;

    public EventBoolean() {
    }

    public EventBoolean(boolean value, int type){
        this.value = value;
        this.type = type;
    }
}
