/*
 * Bundles an int type code with a list of AuctionPigeon. The constructor takes type first and
 * keeps the given list reference as is. The no-arg form leaves the list null and type 0.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.aution.AuctionPigeon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description 首页竞拍鸽子有更新的数据
 */

public class EventHomeAuctionPigeon implements Serializable {

    public ArrayList<AuctionPigeon> list;
    public int type;

    public EventHomeAuctionPigeon(int type, ArrayList<AuctionPigeon> list) {
        this.type = type;
        this.list = list;
    }

    public EventHomeAuctionPigeon() {
    }
}
