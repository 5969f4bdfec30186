/*
 * Carries one brand together with a page of goods records as a JSON-bound payload that ignores
 * unknown properties; both fields are public and also have getters and setters.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.NewPage;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BrandPageList implements Serializable {
    public MedicialBrand brand;
    public NewPage<GoodsRecord> goodRecordPage;

    public MedicialBrand getBrand() {
        return brand;
    }

    public void setBrand(MedicialBrand brand) {
        this.brand = brand;
    }

    public NewPage<GoodsRecord> getGoodRecordPage() {
        return goodRecordPage;
    }

    public void setGoodRecordPage(NewPage<GoodsRecord> goodRecordPage) {
        this.goodRecordPage = goodRecordPage;
    }
}
