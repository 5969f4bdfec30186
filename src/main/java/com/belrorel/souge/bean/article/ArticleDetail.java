/*
 * Bundles an article's news item, its content list, a follow flag and a user id; the fields are
 * private, so Jackson binds them through the setters and getters.
 */
package com.belrorel.souge.bean.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleDetail {

    private ArticleDetailNews news;
    private boolean isFocus;
    private List<ArticleContent> contentList;
    private String eUserId;



    public ArticleDetailNews getNews() {
        return news;
    }

    public void setNews(ArticleDetailNews news) {
        this.news = news;
    }

    public boolean isFocus() {
        return isFocus;
    }

    /**
     * The setter name setIsFocus is what binds a JSON key isFocus to the private isFocus field.
     */
    public void setIsFocus(boolean focus) {
        isFocus = focus;
    }

    public List<ArticleContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<ArticleContent> contentList) {
        this.contentList = contentList;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }
}
