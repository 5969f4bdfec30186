/*
 * Groups a search response into two hit lists plus flags and a ring-number text. Jackson fills it
 * from JSON and skips unknown keys, and absent lists stay null.
 */
package com.belrorel.souge.bean.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索命中: hits 本地结果, yunHits 云端结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Hits implements Serializable {

    /**
     * hits and yunHits are read independently, so one list can be null or empty while the other
     * has entries.
     */
    public List<Hit> hits;
    public List<Hit> yunHits;
    /**
     * Reads as false when the key is missing.
     */
    public boolean showOpenMember;
    public boolean likeSearch;
    /**
     * A free string that can be null even when likeSearch is true, because nothing here ties the
     * two together.
     */
    public String likeSearchRingNum;

    public List<Hit> getHits() {
        return hits;
    }

    public void setHits(List<Hit> hits) {
        this.hits = hits;
    }

    public List<Hit> getYunHits() {
        return yunHits;
    }

    public void setYunHits(List<Hit> yunHits) {
        this.yunHits = yunHits;
    }

    public boolean isShowOpenMember() {
        return showOpenMember;
    }

    public void setShowOpenMember(boolean showOpenMember) {
        this.showOpenMember = showOpenMember;
    }

    public boolean isLikeSearch() {
        return likeSearch;
    }

    public void setLikeSearch(boolean likeSearch) {
        this.likeSearch = likeSearch;
    }

    public String getLikeSearchRingNum() {
        return likeSearchRingNum;
    }

    public void setLikeSearchRingNum(String likeSearchRingNum) {
        this.likeSearchRingNum = likeSearchRingNum;
    }
}
