/*
 * Groups the four lists of one home configuration response, which Jackson binds from JSON while
 * ignoring unknown keys. No entry in pigeonModeDTOList is linked here to an entry in
 * pigeonCellConfigList, although each HomePigeonRecommendListConfig carries its own
 * pigeonCellConfigId. The fields are public, so callers can use them directly or through the
 * getters.
 */
package com.belrorel.souge.bean.pigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.PigeonCellConfig;
import com.belrorel.souge.bean.seller.SellerUpDownRecord;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePigeonConfig {
    /**
     * Stays null, not empty, when the JSON omits its key, so callers must check it before
     * iterating. The same holds for the other three lists.
     */
    public ArrayList<HomePigeonRecommendListConfig> pigeonModeDTOList;
    public ArrayList<IntroducePigeonSeller> sellerList;
    public ArrayList<PigeonCellConfig> pigeonCellConfigList;
    public ArrayList<SellerUpDownRecord> sellerUpDownRecordList;

    public ArrayList<HomePigeonRecommendListConfig> getPigeonModeDTOList() {
        return pigeonModeDTOList;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through the
     * getter. The other setters behave the same way.
     */
    public void setPigeonModeDTOList(ArrayList<HomePigeonRecommendListConfig> pigeonModeDTOList) {
        this.pigeonModeDTOList = pigeonModeDTOList;
    }

    public ArrayList<IntroducePigeonSeller> getSellerList() {
        return sellerList;
    }

    public void setSellerList(ArrayList<IntroducePigeonSeller> sellerList) {
        this.sellerList = sellerList;
    }

    public ArrayList<PigeonCellConfig> getPigeonCellConfigList() {
        return pigeonCellConfigList;
    }

    public void setPigeonCellConfigList(ArrayList<PigeonCellConfig> pigeonCellConfigList) {
        this.pigeonCellConfigList = pigeonCellConfigList;
    }

    public ArrayList<SellerUpDownRecord> getSellerUpDownRecordList() {
        return sellerUpDownRecordList;
    }

    public void setSellerUpDownRecordList(ArrayList<SellerUpDownRecord> sellerUpDownRecordList) {
        this.sellerUpDownRecordList = sellerUpDownRecordList;
    }
}
