/*
 * Result of saving or publishing an article, with unknown keys ignored.
 */
package com.belrorel.souge.bean.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 保存/发布文章的结果: 文章 id 和提示
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostArticleMsg implements Serializable {

    /**
     * Boxed `Long`, so an omitted id reads as null rather than 0.
     */
    public Long newsId;
    public String info;

    public Long getNewsId() {
        return newsId;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
