/*
 * Holds one processed photo entry with its ids, a completion flag, a remote URL, a local path and
 * a selected flag. Jackson fills it from JSON and skips unknown keys.
 */
package com.belrorel.souge.bean.pPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * AI 处理的鸽照, id -1 为原图
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PPigeonPicAI implements Serializable {

    public long id;
    /**
     * Named psId as it stands in the JSON; like id it reads as 0 when absent, so 0 does not tell a
     * real value apart from a missing one.
     */
    public long psId;
    /**
     * 是否已处理完成
     */
    public boolean status;
    /**
     * May be null while status is still false.
     */
    public String url;
    public String path;
    /**
     * Defaults to false on every read from JSON.
     */
    public boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPsId() {
        return psId;
    }

    public void setPsId(long psId) {
        this.psId = psId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
