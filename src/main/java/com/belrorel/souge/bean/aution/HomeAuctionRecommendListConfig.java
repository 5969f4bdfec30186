/*
 * Holds one titled group of AuctionPigeon entries, tied to a pigeon cell config by id only, as
 * parsed from JSON with unknown keys ignored.
 */
package com.belrorel.souge.bean.aution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeAuctionRecommendListConfig implements Serializable{

    public String title;
    public ArrayList<AuctionPigeon> pigeonList;
    /**
     * A long that defaults to 0 when absent. Nothing here resolves it to a config object.
     */
    public long pigeonCellConfigId;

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

    /**
     * Returns the stored list itself, or null when the JSON omitted pigeonList.
     */
    public ArrayList<AuctionPigeon> getPigeonList() {
        return pigeonList;
    }

    public void setPigeonList(ArrayList<AuctionPigeon> pigeonList) {
        this.pigeonList = pigeonList;
    }
}
