/*
 * Carries one news item as a Jackson-bound, Serializable bean that ignores unknown keys. It holds
 * the article body in HTML and plain-text forms, a publish date, counters, display flags and an
 * optional embedded ad. Every field is private and reached only through a getter/setter pair, so
 * Jackson maps JSON keys through the accessor names.
 */
package com.belrorel.souge.bean.news;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.Ad;
import com.belrorel.souge.bean.enums.NewsType;

import java.io.Serializable;
import java.util.Date;

/**
 * 新闻简单信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class News implements Serializable {
    /**
     * Fixed value, so Java serialization keeps accepting stored or passed instances after
     * recompiling, as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 4115328295030785499L;
    /**
     * Boxed Long, so an item without an id key stays null instead of 0.
     */
    private Long id;//ID
    private String content;//正文
    private String title;//标题
    /**
     * Plain-text counterpart of content; the two are set independently and nothing here derives
     * one from the other.
     */
    private String textContent;//正文(不包含HTML编码)
    /**
     * Held as java.util.Date, whereas TodayNews keeps its publish time as a long.
     */
    private Date createDate;//创建(发布日期)
    private String imgUrl;//图片路径
    private NewsType newsType;//新闻类型
    private int visitTime;//游览次数
    private int rank;//排序
    private boolean hot;//是否是热点
    private String collectUrl;//收藏链接地址
    private boolean showState;//是否选中
    /**
     * Because the accessors are isPreserve and setPreserve, the bean property is named preserve,
     * so the JSON key that fills this field is preserve, not isPreserve.
     */
    private boolean isPreserve;//是否已经被收藏
    private boolean ad;//是否是广告
    /**
     * Nested object bound from a JSON object; the ad flag above is a separate boolean and is not
     * checked against it here.
     */
    private Ad adContent;//广告内容

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public NewsType getNewsType() {
        return newsType;
    }

    public void setNewsType(NewsType newsType) {
        this.newsType = newsType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(int visitTime) {
        this.visitTime = visitTime;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public void setCollectUrl(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public boolean isShowState() {
        return showState;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public boolean isPreserve() {
        return isPreserve;
    }

    /**
     * Writes the isPreserve field; the setter name drops the is prefix so it pairs with
     * isPreserve() as one property.
     */
    public void setPreserve(boolean preserve) {
        isPreserve = preserve;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public Ad getAdContent() {
        return adContent;
    }

    public void setAdContent(Ad adContent) {
        this.adContent = adContent;
    }
}
