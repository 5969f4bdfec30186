/*
 * Extends BaseBanner with two String fields for a home slide, its business type and its business
 * id, bound from JSON with unknown properties skipped.
 */
package com.belrorel.souge.bean.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.BaseBanner;

import java.io.Serializable;

/**
 * 首页轮播
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeBanner extends BaseBanner implements Serializable {

    // 轮播图业务类型
    public String homeSlideType;

    // 业务id
    public String businessId;


    /**
     * The fields are public as well, so code can bypass these accessors; both routes read and
     * write the same value.
     */
    public String getHomeSlideType() {
        return homeSlideType;
    }

    public void setHomeSlideType(String homeSlideType) {
        this.homeSlideType = homeSlideType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
