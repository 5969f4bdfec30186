/*
 * Holds a loft in a loft auction: its id, its title and its remaining deposit in cents.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 公棚拍卖的公棚
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftAuctionLoft implements Serializable {

    public long id;
    public String title;
    /**
     * 剩余保证金, 分
     */
    public long gpResidueMargin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the remaining deposit in cents, so 150000 reads as 1500.00.
     */
    public long getGpResidueMargin() {
        return gpResidueMargin;
    }

    public void setGpResidueMargin(long gpResidueMargin) {
        this.gpResidueMargin = gpResidueMargin;
    }
}
