/*
 * Holds one pigeon-medicine topic read from JSON: an id, a title, an image URL and the goods
 * listed under it. Jackson skips unknown JSON properties instead of failing, and each field is
 * reachable both as a public field and through a getter and setter pair that read and write that
 * same field.
 */
package com.belrorel.souge.bean.mall;

import com.belrorel.souge.bean.shop.GoodsRecord;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 鸽药专题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonMedicineSubject implements Serializable {

    public long id;
    public String title;
    public String imageUrl;
    /**
     * Stays null when the JSON has no such key, so code that loops over it needs a null check
     * first.
     */
    public List<GoodsRecord> pigeonMedicineProjectGoodRecordList;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<GoodsRecord> getPigeonMedicineProjectGoodRecordList() {
        return pigeonMedicineProjectGoodRecordList;
    }

    public void setPigeonMedicineProjectGoodRecordList(List<GoodsRecord> pigeonMedicineProjectGoodRecordList) {
        this.pigeonMedicineProjectGoodRecordList = pigeonMedicineProjectGoodRecordList;
    }
}
