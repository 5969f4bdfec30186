/*
 * Holds one comment on a news item as Jackson reads it from JSON, including the author fields, the
 * text, a creation time and a count with a flag for the current user. Unknown keys are skipped,
 * and every field has a plain getter and setter that read and write it directly.
 */
package com.belrorel.souge.bean.news;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsComment implements Serializable {

    public long id;
    public long newsId;
    /**
     * The getter and setter keep the lowercase e after get and set, so Jackson derives the same
     * eUserId property name from them as from the field.
     */
    public String eUserId;
    public String username;
    public String headImg;
    public String content;
    /**
     * Stored as a long with no unit fixed in this class; it reads as 0 when the key is absent,
     * because primitives keep their default value.
     */
    public long createDate;
    /**
     * The name prieseTimes is also the JSON key as written; a missing key reads as 0.
     */
    public int prieseTimes;
    /**
     * The getter is named isCurrentUserIsPrised, which Jackson maps back to currentUserIsPrised; a
     * missing key reads as false.
     */
    public boolean currentUserIsPrised;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getPrieseTimes() {
        return prieseTimes;
    }

    public void setPrieseTimes(int prieseTimes) {
        this.prieseTimes = prieseTimes;
    }

    public boolean isCurrentUserIsPrised() {
        return currentUserIsPrised;
    }

    public void setCurrentUserIsPrised(boolean currentUserIsPrised) {
        this.currentUserIsPrised = currentUserIsPrised;
    }
}
