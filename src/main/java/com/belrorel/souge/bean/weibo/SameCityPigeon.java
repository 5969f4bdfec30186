/*
 * Jackson-mapped pair of province and city ids, together with a Page object. The accessors only
 * copy values.
 */
package com.belrorel.souge.bean.weibo;

import com.belrorel.souge.bean.Page;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SameCityPigeon implements Serializable {

    /**
     * Primitive longs, so a missing id reads as 0 and cannot be told apart from an explicit 0.
     */
    public long provinceId;
    public long cityId;
    /**
     * page stays null when the key is absent.
     */
    public Page page;

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
