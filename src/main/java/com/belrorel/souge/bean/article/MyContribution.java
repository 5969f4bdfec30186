/*
 * Holds one article entry read by Jackson, with unknown keys ignored, and picks its list layout.
 * getItemType, required by the adapter library's MultiItemEntity, tests videoImageUrl first and
 * then counts the comma-separated entries of imgUrl to choose among four codes. Read and comment
 * counts appear both as ints and as ready-made strings, each set on its own.
 */
package com.belrorel.souge.bean.article;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.base.Ad;

import java.io.Serializable;

/**
 * 我的投稿/收藏
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyContribution implements Serializable, MultiItemEntity {

    /**
     * Codes run 0 to 3, unlike ArticleComment's 1 to 6, and are returned only by getItemType
     * below.
     */
    public static final int TEXT = 0;
    public static final int SINGLE_IMG = 1;
    public static final int MULTI_IMG = 2;
    public static final int VIDEO = 3;

    public long id;
    public String title;
    public String content;
    public String newsType;
    public long createDate;
    public String author;
    public String newsModelEnum;
    /**
     * May hold several URLs joined by commas; getItemType splits on "," to count them.
     */
    public String imgUrl;
    /**
     * Any non-empty value makes the item a VIDEO, whatever imgUrl holds.
     */
    public String videoImageUrl;
    public int visitTime;
    public int rank;
    /**
     * hot and ad are booleans here, while ArticleDetailNews declares the same names as Strings.
     */
    public boolean hot;
    public boolean ad;
    //广告内容
    public Ad adContent;
    //评论 条数 数据
    public int commentTimes;
    public String commentTimesStr;
    public String newsStatusEnum;
    public String tagEnum;
    /**
     * An int here, though ArticleDetailNews stores priseTimes as a String.
     */
    public int priseTimes;
    public String doCause;
    public String headImg;
    public String eUserId;
    public int readTimes;
    //点击量 阅读量
    public int clickTimes;
    //收藏
    public boolean preserve;
    public String readTimesStr;
    //删除按钮 状态
    public boolean showState;

    /**
     * Explicit no-argument constructor, which Jackson uses to create the instance before setting
     * fields.
     */
    public MyContribution() {
    }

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

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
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

    public int getPriseTimes() {
        return priseTimes;
    }

    public void setPriseTimes(int priseTimes) {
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

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public boolean isPreserve() {
        return preserve;
    }

    public void setPreserve(boolean preserve) {
        this.preserve = preserve;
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

    public boolean isShowState() {
        return showState;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    /**
     * Returns VIDEO (3) when videoImageUrl is non-empty, else counts the imgUrl parts: fewer than
     * three gives SINGLE_IMG (1), so two images still count as single, three or more give
     * MULTI_IMG (2), and no image gives TEXT (0). Example: "a.jpg,b.jpg" splits to 2 parts and
     * returns SINGLE_IMG; "a.jpg,b.jpg,c.jpg" splits to 3 and returns MULTI_IMG.
     */
    @Override
    public int getItemType() {
        // TextUtils.isEmpty is true for null and "", so both mean no video cover.
        if (!TextUtils.isEmpty(videoImageUrl)){
            return VIDEO;
        }else if (!TextUtils.isEmpty(imgUrl)){
            // String.split drops trailing empty parts, so "a.jpg,b.jpg," yields 2 entries, while
            // an empty middle part as in "a.jpg,,b.jpg" still counts, giving 3.
            String[] imgArray = imgUrl.split(",");
            if (imgArray.length < 3){
                return SINGLE_IMG;
            }else {
                return MULTI_IMG;
            }
        }else {
            return TEXT;
        }
    }
}
