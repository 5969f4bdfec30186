/*
 * JSON-mapped entry with an id, a title, an image URL and `pigeonModeEnum`, with unknown keys
 * ignored.
 */
package com.belrorel.souge.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonCellConfig implements Serializable {

    public long id;
    public String title;
    public String imageUrl;
    /**
     * Held as a plain string, so an unexpected value parses without error and is left for callers
     * to interpret.
     */
    public String pigeonModeEnum;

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

    public String getPigeonModeEnum() {
        return pigeonModeEnum;
    }

    public void setPigeonModeEnum(String pigeonModeEnum) {
        this.pigeonModeEnum = pigeonModeEnum;
    }
}
