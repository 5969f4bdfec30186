/*
 * Holds one neck image entry: an id, a name, a remote URL with a thumbnail URL, a local path and a
 * selected flag. Jackson fills the first four from JSON and skips unknown keys, while path and
 * selected are read and written through their own setters.
 */
package com.belrorel.souge.bean.pPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PPigeonNeck implements Serializable {

    /**
     * Boxed Long, so it stays null when the JSON has no id, and unboxing it without a check throws
     * NullPointerException.
     */
    public Long id;
    public String name;
    public String url;
    public String thumbnailUrl;
    /**
     * 下载后的本地路径
     */
    public String path;
    /**
     * Starts false and changes only through the setter or the public field.
     */
    public boolean selected;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
