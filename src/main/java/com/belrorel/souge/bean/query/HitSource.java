/*
 * Holds the source fields of one search hit: a title, a time value, an organisation text and hit
 * info. Jackson reads them from JSON and skips unknown keys.
 */
package com.belrorel.souge.bean.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HitSource implements Serializable {

    public String title;
    /**
     * A long whose unit is not fixed here; it reads as 0 when absent.
     */
    public long tempTime;
    /**
     * Spelled organazition, and that spelling is also the JSON key Jackson expects; organization
     * would not match.
     */
    public String organazition;
    public String hitInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTempTime() {
        return tempTime;
    }

    public void setTempTime(long tempTime) {
        this.tempTime = tempTime;
    }

    public String getOrganazition() {
        return organazition;
    }

    public void setOrganazition(String organazition) {
        this.organazition = organazition;
    }

    public String getHitInfo() {
        return hitInfo;
    }

    public void setHitInfo(String hitInfo) {
        this.hitInfo = hitInfo;
    }
}
