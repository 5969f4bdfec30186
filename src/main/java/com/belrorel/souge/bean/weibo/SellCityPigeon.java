/*
 * Generic wrapper holding one NewPage<T>. Jackson needs the concrete T, for example through a
 * TypeReference; without it the items come back as untyped maps.
 */
package com.belrorel.souge.bean.weibo;

import com.belrorel.souge.bean.NewPage;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 同城卖鸽分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SellCityPigeon<T> implements Serializable {

    public NewPage<T> page;

    public NewPage<T> getPage() {
        return page;
    }

    public void setPage(NewPage<T> page) {
        this.page = page;
    }
}
