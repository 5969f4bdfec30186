/*
 * A Jackson-bound pair of totals: a number of lives as an int and a pigeon-coin amount as a long,
 * with getters and setters. It is Serializable with only primitive fields, and unknown JSON keys
 * are skipped.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveAudienceSimpleSummary implements Serializable {
    public int allLiveNum; // 总共直播场次
    public long allPigeonCoin; // 鸽币数

    public int getAllLiveNum() {
        return allLiveNum;
    }

    public void setAllLiveNum(int allLiveNum) {
        this.allLiveNum = allLiveNum;
    }

    public long getAllPigeonCoin() {
        return allPigeonCoin;
    }

    public void setAllPigeonCoin(long allPigeonCoin) {
        this.allPigeonCoin = allPigeonCoin;
    }
}
