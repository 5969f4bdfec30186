/*
 * Wraps the home page response: a status string plus ad entries and per-brand pages, read from
 * JSON into ArrayLists with unknown properties skipped. The getters return the stored lists
 * themselves, so changes made through them alter this object, and a missing list stays null.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsRecordHomePage implements Serializable {
    public String status;
    public ArrayList<GoodRecordAd> adList;
    public ArrayList<BrandPageList> brandPageList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<GoodRecordAd> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<GoodRecordAd> adList) {
        this.adList = adList;
    }

    public ArrayList<BrandPageList> getBrandPageList() {
        return brandPageList;
    }

    public void setBrandPageList(ArrayList<BrandPageList> brandPageList) {
        this.brandPageList = brandPageList;
    }


}
