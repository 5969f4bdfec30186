/*
 * Binds a response holding a long cI and a Page, skipping unknown keys.
 */
package com.belrorel.souge.bean.bo;

import com.belrorel.souge.bean.Page;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SameCityBlog implements Serializable {

    /**
     * cI is a primitive, so it reads 0 when the key is absent.
     */
    public long cI;
    public Page page;

    public long getcI() {
        return cI;
    }

    public void setcI(long cI) {
        this.cI = cI;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
