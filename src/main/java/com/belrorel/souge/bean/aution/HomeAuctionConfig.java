/*
 * Bundles four lists read together from one JSON object: pigeon cell configs, titled
 * recommendation groups of AuctionPigeon entries, introduced sellers, and seller up/down records.
 * Jackson fills it and ignores unknown keys. A list whose key is absent stays null rather than
 * empty, so each list needs a null check before iteration.
 */
package com.belrorel.souge.bean.aution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.PigeonCellConfig;
import com.belrorel.souge.bean.seller.SellerUpDownRecord;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeAuctionConfig implements Serializable{
    public ArrayList<PigeonCellConfig> pigeonCellConfigList;
    /**
     * The JSON key is pigeonModeDTOList, and its elements are HomeAuctionRecommendListConfig. Each
     * element carries a title, a pigeonCellConfigId and its own AuctionPigeon list.
     */
    public ArrayList<HomeAuctionRecommendListConfig> pigeonModeDTOList;
    public ArrayList<IntroducePigeonSeller> sellerList;
    public ArrayList<SellerUpDownRecord> sellerUpDownRecordList;

    /**
     * Each getter returns the stored list itself, not a copy, so adding or removing items through
     * it changes this config.
     */
    public ArrayList<PigeonCellConfig> getPigeonCellConfigList() {
        return pigeonCellConfigList;
    }

    public void setPigeonCellConfigList(ArrayList<PigeonCellConfig> pigeonCellConfigList) {
        this.pigeonCellConfigList = pigeonCellConfigList;
    }

    public ArrayList<HomeAuctionRecommendListConfig> getPigeonModeDTOList() {
        return pigeonModeDTOList;
    }

    public void setPigeonModeDTOList(ArrayList<HomeAuctionRecommendListConfig> pigeonModeDTOList) {
        this.pigeonModeDTOList = pigeonModeDTOList;
    }

    public ArrayList<IntroducePigeonSeller> getSellerList() {
        return sellerList;
    }

    public void setSellerList(ArrayList<IntroducePigeonSeller> sellerList) {
        this.sellerList = sellerList;
    }

    public ArrayList<SellerUpDownRecord> getSellerUpDownRecordList() {
        return sellerUpDownRecordList;
    }

    public void setSellerUpDownRecordList(ArrayList<SellerUpDownRecord> sellerUpDownRecordList) {
        this.sellerUpDownRecordList = sellerUpDownRecordList;
    }
}
