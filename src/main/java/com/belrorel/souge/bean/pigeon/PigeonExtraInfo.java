/*
 * Holds two parallel sets of four strings, one for the father and one for the mother: an image
 * URL, a video URL, a video image URL and an introduction. Jackson fills them from JSON and skips
 * unknown keys. No value is checked, so any of them may be null or empty. Every field is a String,
 * so serializing an instance needs no other serializable type.
 */
package com.belrorel.souge.bean.pigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PigeonExtraInfo implements Serializable {
    /**
     * Each field name matches its getter and setter names, so Jackson maps the JSON key
     * fatherImgUrl to this field through either the field or the accessors.
     */
    public String fatherImgUrl;
    public String fatherVideoUrl;
    public String fatherVideoImgUrl;
    public String fatherIntroduce;
    /**
     * These four fields mirror the father fields one for one, so a change to one set needs a
     * matching change to the other.
     */
    public String motherImgUrl;
    public String motherVideoUrl;
    public String motherVideoImgUrl;
    public String motherIntroduce;

    public String getFatherImgUrl() {
        return fatherImgUrl;
    }

    public void setFatherImgUrl(String fatherImgUrl) {
        this.fatherImgUrl = fatherImgUrl;
    }

    public String getFatherVideoUrl() {
        return fatherVideoUrl;
    }

    public void setFatherVideoUrl(String fatherVideoUrl) {
        this.fatherVideoUrl = fatherVideoUrl;
    }

    public String getFatherVideoImgUrl() {
        return fatherVideoImgUrl;
    }

    public void setFatherVideoImgUrl(String fatherVideoImgUrl) {
        this.fatherVideoImgUrl = fatherVideoImgUrl;
    }

    public String getFatherIntroduce() {
        return fatherIntroduce;
    }

    public void setFatherIntroduce(String fatherIntroduce) {
        this.fatherIntroduce = fatherIntroduce;
    }

    public String getMotherImgUrl() {
        return motherImgUrl;
    }

    public void setMotherImgUrl(String motherImgUrl) {
        this.motherImgUrl = motherImgUrl;
    }

    public String getMotherVideoUrl() {
        return motherVideoUrl;
    }

    public void setMotherVideoUrl(String motherVideoUrl) {
        this.motherVideoUrl = motherVideoUrl;
    }

    public String getMotherVideoImgUrl() {
        return motherVideoImgUrl;
    }

    public void setMotherVideoImgUrl(String motherVideoImgUrl) {
        this.motherVideoImgUrl = motherVideoImgUrl;
    }

    public String getMotherIntroduce() {
        return motherIntroduce;
    }

    public void setMotherIntroduce(String motherIntroduce) {
        this.motherIntroduce = motherIntroduce;
    }
}
