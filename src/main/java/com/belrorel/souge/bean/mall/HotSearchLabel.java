/*
 * Holds the text of a single hot-search label, mapped from JSON with unknown fields ignored.
 */
package com.belrorel.souge.bean.mall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HotSearchLabel implements Serializable {

    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
