/*
 * Bundles an int type code with a list of GoodsRecord. The constructor takes type first and keeps
 * the given list reference. The no-arg form leaves the list null and type 0.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.shop.GoodsRecord;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description 首页出售鸽子有更新的数据
 */

public class EventHomeSellPigeon implements Serializable {

    public ArrayList<GoodsRecord> list;
    public int type;

    public EventHomeSellPigeon(int type, ArrayList<GoodsRecord> list) {
        this.type = type;
        this.list = list;
    }

    public EventHomeSellPigeon() {
    }
}
