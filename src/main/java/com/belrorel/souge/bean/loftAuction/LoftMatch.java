/*
 * Pairs a category string with an int rank, mapped from JSON with unknown fields ignored.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftMatch implements Serializable {

    public String category;
    /**
     * The rank defaults to 0 when the JSON omits it.
     */
    public int rank;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
