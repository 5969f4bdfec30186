/*
 * Carries the auction pigeon detail response: a status string and the pigeon, which stays null
 * when the JSON has no pigeon key.
 */
package com.belrorel.souge.bean.bo;

import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 拍卖鸽详情接口的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuctionPigeonDetail implements Serializable {

    public String status;
    public AuctionPigeon pigeon;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public AuctionPigeon getPigeon() {
        return pigeon;
    }

    public void setPigeon(AuctionPigeon pigeon) {
        this.pigeon = pigeon;
    }
}
