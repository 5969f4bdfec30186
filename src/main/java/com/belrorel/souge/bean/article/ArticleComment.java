/*
 * Models one article comment and decides which of six list layouts it uses. Jackson fills the
 * public fields and setters, ignoring unknown keys, and childrenCommentList nests further comments
 * of the same type. getItemType, required by the adapter library's MultiItemEntity, combines
 * commentTypeEnum with the attached news item's model string and its video cover and image URLs to
 * pick a layout code.
 */
package com.belrorel.souge.bean.article;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * @description 文章评论
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleComment implements Serializable, MultiItemEntity {

    /**
     * Codes 1 to 3 are for plain comments and 4 to 6 for replies, each split into text, image and
     * video, matching the branches in getItemType.
     */
    public static final int ARTICLE_TEXT = 1;
    public static final int ARTICLE_IMG = 2;
    public static final int ARTICLE_VIDEO = 3;
    public static final int ARTICLE_TEXT_COMMENT = 4;
    public static final int ARTICLE_IMG_COMMENT = 5;
    public static final int ARTICLE_VIDEO_COMMENT = 6;
    /**
     * Private values compared against commentTypeEnum; only these exact, case-sensitive strings
     * match.
     */
    private static final String Comment = "Comment";
    private static final String CommentResponse = "CommentResponse";
    private static final String ForwardComment = "ForwardComment";


    public int id;
    public String eUserId;
    public int newsId;
    public String username;
    public String headImg;
    public String content;
    public long createDate;
    /**
     * Spelled prieseTimes, so Jackson binds it to a JSON key of that exact spelling.
     */
    public int prieseTimes;
    public boolean showState;
    public boolean currentUserIsPrised;
    public ArticleDetailNews news;
    /**
     * Each child is itself an ArticleComment, so the list can nest to any depth the JSON carries.
     */
    public List<ArticleComment> childrenCommentList;

    //类型
    public String commentTypeEnum;
    //回复(回复他人)  内容
    public String toResponseContent;
    //回复(回复他人)  ID
    public String toResponseEUserId;
    public String toResponseNickname;


    public String getCommentTypeEnum() {
        return commentTypeEnum;
    }

    public void setCommentTypeEnum(String commentTypeEnum) {
        this.commentTypeEnum = commentTypeEnum;
    }

    public String getToResponseContent() {
        return toResponseContent;
    }

    public void setToResponseContent(String toResponseContent) {
        this.toResponseContent = toResponseContent;
    }

    public String getToResponseEUserId() {
        return toResponseEUserId;
    }

    public void setToResponseEUserId(String toResponseEUserId) {
        this.toResponseEUserId = toResponseEUserId;
    }

    public ArticleDetailNews getNews() {
        return news;
    }

    public void setNews(ArticleDetailNews news) {
        this.news = news;
    }


    public String getToResponseNickname() {
        return toResponseNickname;
    }

    public void setToResponseNickname(String toResponseNickname) {
        this.toResponseNickname = toResponseNickname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getPrieseTimes() {
        return prieseTimes;
    }

    public void setPrieseTimes(int prieseTimes) {
        this.prieseTimes = prieseTimes;
    }

    public boolean isShowState() {
        return showState;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public boolean isCurrentUserIsPrised() {
        return currentUserIsPrised;
    }

    public void setCurrentUserIsPrised(boolean currentUserIsPrised) {
        this.currentUserIsPrised = currentUserIsPrised;
    }

    public List<ArticleComment> getChildrenCommentList() {
        return childrenCommentList;
    }

    public void setChildrenCommentList(List<ArticleComment> childrenCommentList) {
        this.childrenCommentList = childrenCommentList;
    }

    /**
     * Returns a layout code from the branches below; a video cover wins over an image URL, which
     * wins over plain text. Example: commentTypeEnum "Comment", news.newsModelEnum "CONTRIBUTE",
     * empty videoImageUrl and imgUrl "a.jpg" gives ARTICLE_IMG (2); the same with
     * "CommentResponse" gives ARTICLE_IMG_COMMENT (5).
     */
    @Override
    public int getItemType() {
        //评论
        if (Comment.equals(commentTypeEnum)) {
            // news must be set here, since its newsModelEnum is read directly before any other
            // check.
            if ("CONTRIBUTE".equals(news.newsModelEnum)) {
                // TextUtils.isEmpty treats null and "" alike, so a missing cover falls through to
                // the image check.
                if (!TextUtils.isEmpty(news.getVideoImageUrl())) {
                    return ARTICLE_VIDEO;
                } else if (!TextUtils.isEmpty(news.getImgUrl())) {
                    return ARTICLE_IMG;
                } else {
                    return ARTICLE_TEXT;
                }
            } else if ("COLLECT".equals(news.newsModelEnum)) {
                // A COLLECT item maps to text whatever its URLs hold; a model string other than
                // CONTRIBUTE or COLLECT leaves this block and ends at the final text default.
                return ARTICLE_TEXT;
            }
        }
        //回复别人
        if (CommentResponse.equals(commentTypeEnum)) {
            if ("CONTRIBUTE".equals(news.newsModelEnum)) {
                if (!TextUtils.isEmpty(news.getVideoImageUrl())) {
                    return ARTICLE_VIDEO_COMMENT;
                } else if (!TextUtils.isEmpty(news.getImgUrl())) {
                    return ARTICLE_IMG_COMMENT;
                } else {
                    return ARTICLE_TEXT_COMMENT;
                }
            } else if ("COLLECT".equals(news.newsModelEnum)) {
                // A COLLECT reply is text-only regardless of URLs; any other model string falls
                // through to the later checks and returns ARTICLE_TEXT, not a reply code.
                return ARTICLE_TEXT_COMMENT;
            }
        }
        if (ForwardComment.equals(commentTypeEnum)) {
            return ARTICLE_TEXT;
        }
        // Covers a null or unrecognised commentTypeEnum, returning ARTICLE_TEXT (1).
        return ARTICLE_TEXT;
    }
}
