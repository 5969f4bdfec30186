/*
 * Carries only the id returned after publishing. It reads as 0 if the response omits the id.
 */
package com.belrorel.souge.bean.loftAuction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 公棚直播发布结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoftPublishResultBean implements Serializable {

    public long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
