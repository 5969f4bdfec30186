/*
 * Carries one pigeon photo work bound from JSON: its id, title, ring number, text, several remote
 * image URLs, orientation, flags and two local file paths. Each public field is mirrored by a
 * getter and setter, and unknown JSON keys are skipped. A key missing from the JSON leaves id at 0
 * and the flags false.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽照作品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonContent implements Serializable {

    public long id;
    public String title;
    public String ringNumber;
    public String content;
    /**
     * url, firstUrl, secondUrl and thirdUrl are separate fields rather than a list, so code that
     * handles every image has to read each field by name; pigeonEyeUrl is kept apart from them.
     */
    public String url;
    public String firstUrl;
    public String secondUrl;
    public String thirdUrl;
    public String pigeonEyeUrl;
    /**
     * HORIZONTAL_FIGURE 或 VERTICAL_FIGURE
     */
    public String imageEnum;
    /**
     * 0 横图, 1 竖图
     */
    public int scale;
    public boolean isNew;
    public boolean selected;
    /**
     * 本地鸽子图路径
     */
    public String pigeon;
    /**
     * 本地鸽眼图路径
     */
    public String eye;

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

    public String getRingNumber() {
        return ringNumber;
    }

    public void setRingNumber(String ringNumber) {
        this.ringNumber = ringNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public void setFirstUrl(String firstUrl) {
        this.firstUrl = firstUrl;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    public void setSecondUrl(String secondUrl) {
        this.secondUrl = secondUrl;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }

    public void setThirdUrl(String thirdUrl) {
        this.thirdUrl = thirdUrl;
    }

    public String getPigeonEyeUrl() {
        return pigeonEyeUrl;
    }

    public void setPigeonEyeUrl(String pigeonEyeUrl) {
        this.pigeonEyeUrl = pigeonEyeUrl;
    }

    /**
     * imageEnum and scale both describe orientation (HORIZONTAL_FIGURE with 0, VERTICAL_FIGURE
     * with 1), but nothing in this class keeps them in step, so setting one leaves the other
     * unchanged.
     */
    public String getImageEnum() {
        return imageEnum;
    }

    public void setImageEnum(String imageEnum) {
        this.imageEnum = imageEnum;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * The getter is named isIsNew so that bean naming yields the property name isNew, which
     * matches the public field and its JSON key.
     */
    public boolean isIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The local paths in pigeon and eye are stored beside the remote URLs and are never derived
     * from them here; they stay null until something sets them.
     */
    public String getPigeon() {
        return pigeon;
    }

    public void setPigeon(String pigeon) {
        this.pigeon = pigeon;
    }

    public String getEye() {
        return eye;
    }

    public void setEye(String eye) {
        this.eye = eye;
    }
}
