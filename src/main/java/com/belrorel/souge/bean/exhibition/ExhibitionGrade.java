/*
 * Holds one race result shown in an exhibition hall, with a title, text, images, an optional video
 * and a creation time, all bound from JSON with unknown keys skipped.
 */
package com.belrorel.souge.bean.exhibition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 展厅的比赛成绩
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionGrade implements Serializable {

    public long id;
    public String title;
    public String content;
    /**
     * 逗号分隔
     */
    public String images;
    /**
     * images is a single comma-separated String, so "a.jpg,b.jpg" holds two entries and callers
     * split it themselves; null means the key was absent. The video comes as its own pair, a cover
     * image and a URL.
     */
    public String videoImg;
    public String videoUrl;
    public long createTime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
