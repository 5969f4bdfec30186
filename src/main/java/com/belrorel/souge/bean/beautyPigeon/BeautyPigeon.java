/*
 * JSON-mapped result holding a single `url` string, with unknown keys ignored.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 上传鸽子图后的处理结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeon implements Serializable {

    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
