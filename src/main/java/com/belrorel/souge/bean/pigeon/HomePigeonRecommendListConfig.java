/*
 * Describes one titled group of goods records in a home configuration, bound from JSON with
 * unknown keys ignored.
 */
package com.belrorel.souge.bean.pigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.shop.GoodsRecord;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePigeonRecommendListConfig {
    public String title;
    /**
     * A primitive long, so a missing key leaves it at 0 rather than null, and an absent id looks
     * the same as a real id of 0.
     */
    public long pigeonCellConfigId;
    public ArrayList<GoodsRecord> pigeonList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPigeonCellConfigId() {
        return pigeonCellConfigId;
    }

    public void setPigeonCellConfigId(long pigeonCellConfigId) {
        this.pigeonCellConfigId = pigeonCellConfigId;
    }

    public ArrayList<GoodsRecord> getPigeonList() {
        return pigeonList;
    }

    public void setPigeonList(ArrayList<GoodsRecord> pigeonList) {
        this.pigeonList = pigeonList;
    }
}
