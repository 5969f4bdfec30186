/*
 * One block of an article, read from JSON and shown as a multi-type list item. The adapter picks
 * the layout from `itemType` through `getItemType`, while `type` is a separate string that nothing
 * here keeps in step with `itemType`.
 */
package com.belrorel.souge.bean.article;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 文章的一段内容, itemType: 0 文字, 1 图片, 2 视频
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleContent implements MultiItemEntity, Serializable {

    /**
     * TEXT, IMAGES 或 VIDEO
     */
    public String type;
    /**
     * Text of the block; the media fields below sit beside it in the same object.
     */
    public String content;
    public String imageUrl;
    public String videoUrl;
    public String videoImageUrl;
    /**
     * 图片/视频是否已上传
     */
    public boolean upload;
    /**
     * Defaults to 0, the text layout, when the JSON omits it or the block is built in code without
     * setting it.
     */
    public int itemType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
