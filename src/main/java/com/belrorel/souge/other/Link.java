/*
 * Jackson-mapped link data for opening and sharing a page. The accessors copy values without
 * checks.
 */
package com.belrorel.souge.other;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 打开网页和分享用的链接: 页面地址 url, 分享出去的地址 shareUrl, 标题、描述和缩略图
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Link implements Serializable {

    public String title;
    public String content;
    public String imgUrl;
    public String url;
    /**
     * shareUrl is separate from url, so both must be filled when they differ; nothing here falls
     * back from one to the other.
     */
    public String shareUrl;

    /**
     * 是否显示分享按钮, 默认显示
     */
    public boolean showShare = true;

    /**
     * showShare is true after construction, and Jackson leaves it true when the key is missing.
     * Only an explicit false turns sharing off.
     */
    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
