/*
 * Bundles a status string, a list of goods-record ads and one page of goods records into a single
 * JSON-bound response that ignores unknown properties. Nothing links adList to page, and each may
 * be null on its own.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.NewPage;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodRecordAdAndPage implements Serializable {
    public String status;
    public ArrayList<GoodRecordAd> adList;
    public NewPage<GoodsRecord> page;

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

    public NewPage<GoodsRecord> getPage() {
        return page;
    }

    public void setPage(NewPage<GoodsRecord> page) {
        this.page = page;
    }
}
