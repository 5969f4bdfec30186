/*
 * Models one entry of a today-news feed as sent by the server, and also serves as a row of a
 * multi-type list through com.chad.library's MultiItemEntity. Jackson fills the public fields and
 * accessor pairs and skips unknown keys. getItemType then turns homeModeEnum into the row's view
 * type, so homeModeEnum must be set before a list renders the item. Several counts arrive in two
 * forms, such as clickTimes with readTimesStr and commentTimes with commentTimesStr, where a
 * number sits next to a string.
 */
package com.belrorel.souge.bean.news;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.Ad;
import com.belrorel.souge.bean.enums.HomeModeEnum;

import java.io.Serializable;

/**
 * 今日热点返回实体bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TodayNews implements Serializable, MultiItemEntity {

    public long id;//ID
    public String title;//标题
    public String author;//作者名
    public String content;//正文
    /**
     * Plain string here, unlike the NewsType enum used by News, so unknown type values still
     * deserialize.
     */
    public String newsType;//新闻类型
    /**
     * Publish time held as a long number, so it is 0 when absent; any conversion to a date is left
     * to the caller.
     */
    public long createDate;//发布时间
    public String imgUrl;//展示图片路径
    /**
     * visitTime and clickTimes are separate int counters, and neither is derived from the other
     * here.
     */
    public int visitTime;//游览次数
    public int rank;//排序
    public boolean hot;//是否是热点
    public String collectUrl;//收藏链接地址
    public boolean showState;//是否选中
    public boolean preserve;//是否已经被收藏
    public boolean ad;//是否是广告
    /**
     * Nested ad object; contentAdType, adType and adImg sit beside it as flat ad fields.
     */
    public Ad adContent;//广告内容
    /**
     * Both this and adType carry one of PIC, WEB or VIDEO per the field notes, but they are set
     * independently and nothing here keeps them in agreement.
     */
    public String contentAdType;//广告类型：（PIC WEB VIDEO）
    public String adType;//广告类型：（PIC WEB VIDEO）
    public String adImg;//广告的图片
    public long adSourceId;//广告资源id
    public long commentTimes;//评论次数
    public String newsModelEnum;//内容模式 字典：NEWS_MODEL_OR_VIDEO 直接文章  字典：NEWS_MODEL_OUT 外部跳转字典：NEWS_MODEL_VIDEO 视频内容
    /**
     * The only field that drives getItemType, and it is stored as the HomeModeEnum type, whereas
     * the other enum-like values in this class are plain strings.
     */
    public HomeModeEnum homeModeEnum;//首页展示模式枚举 字典：HOME_MODE_SMALL 小图模式 字典：HOME_MODE_BIG 大图模式 字典：HOME_MODE_VIDEO 视频模式 字典：HOME_MODE_ADS 广告模式
    public String videoImageUrl;//若为视频模式，传递视频图片
    public String newsStatusEnum;//消息状态 字典：NEWS_NORMAL 正常  字典：NEWS_DELETE 作废
    public String tagEnum;//消息标签
    public int priseTimes;//点赞次数
    public boolean currentUserIsPrised;//当前登录用户是否赞
    public String headImg;//头像
    /**
     * The accessors are named geteUserId and seteUserId, so the property name keeps the lowercase
     * e and matches this field and its JSON key.
     */
    public String eUserId;//用户主键
    public int clickTimes;//阅读数量
    public String readTimesStr;//阅读数量
    public String commentTimesStr;//评论数量
    public String videoUrl;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the primitive id autoboxed as a Long, so the result is never null.
     */
    public Long getId() {
        return id;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException; setId(long) further down
     * is the primitive overload for the same property.
     */
    public void setId(Long id) {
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

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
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

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isPreserve() {
        return preserve;
    }

    public void setPreserve(boolean preserve) {
        this.preserve = preserve;
    }

    public Ad getAdContent() {
        return adContent;
    }

    public void setAdContent(Ad adContent) {
        this.adContent = adContent;
    }

    public String getContentAdType() {
        return contentAdType;
    }

    public void setContentAdType(String contentAdType) {
        this.contentAdType = contentAdType;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public long getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(long adSourceId) {
        this.adSourceId = adSourceId;
    }

    public long getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(long commentTimes) {
        this.commentTimes = commentTimes;
    }

    public String getNewsModelEnum() {
        return newsModelEnum;
    }

    public void setNewsModelEnum(String newsModelEnum) {
        this.newsModelEnum = newsModelEnum;
    }

    public HomeModeEnum getHomeModeEnum() {
        return homeModeEnum;
    }

    public void setHomeModeEnum(HomeModeEnum homeModeEnum) {
        this.homeModeEnum = homeModeEnum;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getNewsStatusEnum() {
        return newsStatusEnum;
    }

    public void setNewsStatusEnum(String newsStatusEnum) {
        this.newsStatusEnum = newsStatusEnum;
    }

    public String getTagEnum() {
        return tagEnum;
    }

    public void setTagEnum(String tagEnum) {
        this.tagEnum = tagEnum;
    }

    public int getPriseTimes() {
        return priseTimes;
    }

    public void setPriseTimes(int priseTimes) {
        this.priseTimes = priseTimes;
    }

    /**
     * The getter name follows the field name, so the bean property is currentUserIsPrised rather
     * than userIsPrised.
     */
    public boolean isCurrentUserIsPrised() {
        return currentUserIsPrised;
    }

    public void setCurrentUserIsPrised(boolean currentUserIsPrised) {
        this.currentUserIsPrised = currentUserIsPrised;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public String getReadTimesStr() {
        return readTimesStr;
    }

    public void setReadTimesStr(String readTimesStr) {
        this.readTimesStr = readTimesStr;
    }

    public String getCommentTimesStr() {
        return commentTimesStr;
    }

    public void setCommentTimesStr(String commentTimesStr) {
        this.commentTimesStr = commentTimesStr;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns homeModeEnum.getIndex() as the view type that the multi-type adapter uses to pick a
     * layout. If homeModeEnum is null, this throws NullPointerException, so every item handed to
     * such an adapter needs a mode.
     */
    @Override
    public int getItemType() {
        return homeModeEnum.getIndex();
    }
}
