/*
 * Jackson-mapped pair of id and brandName, with unknown JSON properties ignored. A missing id
 * stays 0, so 0 cannot tell an absent id from a real one.
 */
package com.belrorel.souge.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicialBrand implements Serializable {

    public long id;
    public String brandName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
