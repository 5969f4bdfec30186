/*
 * Jackson-mapped share target made of an id, a url, a title and a title image URL. The accessors
 * copy values with no checks.
 */
package com.belrorel.souge.bean.weibo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareUrl implements Serializable {

    /**
     * A long id that defaults to 0 when missing.
     */
    public long id;
    /**
     * url and titleImgUrl are plain Strings; nothing here checks that they are well formed.
     */
    public String url;
    public String title;
    public String titleImgUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public void setTitleImgUrl(String titleImgUrl) {
        this.titleImgUrl = titleImgUrl;
    }
}
