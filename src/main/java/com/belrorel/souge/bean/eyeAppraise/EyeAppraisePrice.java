/*
 * JSON-mapped price holder made of an id plus a list of price entries, with unknown JSON
 * properties ignored on deserialization.
 */
package com.belrorel.souge.bean.eyeAppraise;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EyeAppraisePrice implements Serializable {
    public long id;
    /**
     * Has no initializer, so it stays null until it is set or supplied by the JSON.
     */
    public ArrayList<EyeAppraisePriceBase> priceList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ArrayList<EyeAppraisePriceBase> getPriceList() {
        return priceList;
    }

    public void setPriceList(ArrayList<EyeAppraisePriceBase> priceList) {
        this.priceList = priceList;
    }
}
