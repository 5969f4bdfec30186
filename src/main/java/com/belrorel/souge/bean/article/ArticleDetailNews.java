/*
 * Describes one article as Jackson reads it, ignoring unknown keys: counters, text, author, model,
 * status and tag strings, media URLs and the current user's like and save flags.
 * ArticleComment.getItemType reads newsModelEnum, videoImageUrl and imgUrl from the instance it
 * holds to choose a layout, so those three fields steer how comments on this article are shown.
 */
package com.belrorel.souge.bean.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleDetailNews implements Serializable{

    public int id;
    public String userId;
    /**
     * Stored twice, as this int and as readTimesStr; the two are set separately and nothing here
     * keeps them in step.
     */
    public int readTimes;
    public String readTimesStr;
    public String title;
    public String newsType;
    public long createDate;
    public String author;
    /**
     * Has a separate String counterpart, commentTimesStr, which this class never derives from it.
     */
    public int commentTimes;
    public String commentTimesStr;
    /**
     * Compared against "CONTRIBUTE" and "COLLECT" in ArticleComment.getItemType; any other value
     * sends those comments to ARTICLE_TEXT.
     */
    public String newsModelEnum;
    public String newsStatusEnum;
    public String tagEnum;
    public int rank;
    public String doCause;
    /**
     * Typed as String, unlike MyContribution.priseTimes, which is an int.
     */
    public String priseTimes;
    public String headImg;
    //    热点
    public String hot;
    //    广告
    public String ad;
    //    内容
    public String content;
    /**
     * Held apart from userId; the class never relates the two.
     */
    public String eUserId;
    //图片
    public String imgUrl;
    //时间
    public int visitTime;
    //视频封面
    public String videoImageUrl;
    //广告
    public String adContent;
    //是否点赞
    public boolean currentUserIsPrised;
    //是否收藏
    public boolean preserve;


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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * One of two getters for preserve; getPreserve further down returns the same field.
     */
    public boolean isPreserve() {
        return preserve;
    }

    public boolean isCurrentUserIsPrised() {
        return currentUserIsPrised;
    }

    public void setCurrentUserIsPrised(boolean currentUserIsPrised) {
        this.currentUserIsPrised = currentUserIsPrised;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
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

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public String getNewsModelEnum() {
        return newsModelEnum;
    }

    public void setNewsModelEnum(String newsModelEnum) {
        this.newsModelEnum = newsModelEnum;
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

    public String getPriseTimes() {
        return priseTimes;
    }

    public void setPriseTimes(String priseTimes) {
        this.priseTimes = priseTimes;
    }

    public String getDoCause() {
        return doCause;
    }

    public void setDoCause(String doCause) {
        this.doCause = doCause;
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

    /**
     * Returns the same field as isPreserve; setPreserve is the only setter for it.
     */
    public boolean getPreserve() {
        return preserve;
    }

    public void setPreserve(boolean preserve) {
        this.preserve = preserve;
    }
}
