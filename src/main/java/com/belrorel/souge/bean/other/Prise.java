/*
 * Describes one like notification: who liked, when, what kind of thing was liked, and the liked
 * blog or news item embedded as blog or news. As a MultiItemEntity, its getItemType folds the like
 * type and the embedded item's layout into one of thirteen view-type numbers, 0 to 12, which a
 * list adapter uses to choose a row layout. Which nested object gets read depends on
 * thumbTypeEnum.
 */
package com.belrorel.souge.bean.other;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.article.MyContribution;
import com.belrorel.souge.bean.blob.Blog;

import java.io.Serializable;

/**
 * 资源实体（供用户赞消息列表使用）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Prise implements Serializable, MultiItemEntity {

    /**
     * Only getItemType compares thumbTypeEnum with these four strings, and any other value, null
     * included, ends at NONE.
     */
    private static final String NEWS_COMMENT = "NEWS_COMMENT";//新闻评价

    private static final String BLOG_COMMENT = "BLOG_COMMENT";//博客评论;

    private static final String BLOG = "BLOG";//博客

    private static final String NEWS = "NEWS";//新闻;

    public long thumbId;//点赞主键

    public String thumbTypeEnum;//点赞类型枚举

    /**
     * Id of the liked item, kept separately from the embedded blog or news object.
     */
    public long businessId;//业务ID用户去查询主体

    public String nickName;//点赞名称

    public String headImg;//头像

    public long createDate;//点赞时间

    public String commentMan;

    public String commentContent;

    /**
     * Read only for BLOG and BLOG_COMMENT likes, through its layout number.
     */
    public Blog blog;

    /**
     * Read only for NEWS and NEWS_COMMENT likes, through its own getItemType().
     */
    public MyContribution news;


    public long getThumbId() {
        return thumbId;
    }

    public void setThumbId(long thumbId) {
        this.thumbId = thumbId;
    }

    public String getThumbTypeEnum() {
        return thumbTypeEnum;
    }

    public void setThumbTypeEnum(String thumbTypeEnum) {
        this.thumbTypeEnum = thumbTypeEnum;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getCommentMan() {
        return commentMan;
    }

    public void setCommentMan(String commentMan) {
        this.commentMan = commentMan;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public MyContribution getNews() {
        return news;
    }

    public void setNews(MyContribution news) {
        this.news = news;
    }

    /**
     * View types returned by getItemType, grouped as blog, blog comment, article and article
     * comment with three layouts each, plus NONE for anything unmatched.
     */
    public static final int NONE = 0;//错误类型
    public static final int FORUM_TEXT = 1;//社区纯文本
    public static final int FORUM_IMG = 2;//社区纯图片，一图，二图
    public static final int FORUM_VIDEO = 3;//社区视频
    public static final int FORUM_TEXT_COMMENT = 4;//社区评论纯文本
    public static final int FORUM_IMG_COMMENT = 5;//社区评论纯图片
    public static final int FORUM_VIDEO_COMMENT = 6;//社区视频评论
    public static final int ARTICLE_TEXT = 7;//文章纯文本
    public static final int ARTICLE_IMG = 8;//文章图片模式
    public static final int ARTICLE_VIDEO = 9;//文章视频模式
    public static final int ARTICLE_TEXT_COMMENT = 10;//文章评论纯文本
    public static final int ARTICLE_IMG_COMMENT = 11;//文章评论纯图片
    public static final int ARTICLE_VIDEO_COMMENT = 12;//文章评论视频


    @Override
    public int getItemType() {
        // Each branch calls equals on the constant, so a null thumbTypeEnum is tolerated and falls
        // through to NONE. For example, BLOG with blog.layout 3 returns FORUM_IMG, which is 2.
        // BLOG with layout 7 matches no inner case, and because thumbTypeEnum can equal only one
        // constant, it passes the later checks and returns NONE.
        if (BLOG.equals(thumbTypeEnum)) {
            if (blog == null) {
                return NONE;
            }
            // Layout 1 is text, 2 to 4 are images, and 5 or 6 are video, the same split the
            // comment branch below uses.
            if (blog.layout == 1) {//纯文本
                return FORUM_TEXT;
            } else if (blog.layout == 2
                    || blog.layout == 3
                    || blog.layout == 4) {//纯图片
                return FORUM_IMG;
            } else if (blog.layout == 5
                    || blog.layout == 6) {//视频
                return FORUM_VIDEO;
            }
        }
        // Same layout split as the BLOG branch, shifted to the comment codes 4 to 6; it still
        // reads blog.layout.
        if (BLOG_COMMENT.equals(thumbTypeEnum)) {
            if (blog == null) {
                return NONE;
            }
            if (blog.layout == 1) {//纯文本
                return FORUM_TEXT_COMMENT;
            } else if (blog.layout == 2
                    || blog.layout == 3
                    || blog.layout == 4) {//纯图片
                return FORUM_IMG_COMMENT;
            } else if (blog.layout == 5
                    || blog.layout == 6) {//视频
                return FORUM_VIDEO_COMMENT;
            }
        }
        // Article kinds come from MyContribution.getItemType(): 0 maps to text, 1 or 2 to image,
        // and 3 to video. For example, a news item of type 2 gives ARTICLE_IMG, which is 8.
        if (NEWS.equals(thumbTypeEnum)) {
            if (news == null) {
                return NONE;
            }
            // getItemType() on news is called up to three times here, once per comparison, so it
            // must return the same value on each call.
            if (news.getItemType() == 0) {
                return ARTICLE_TEXT;
            } else if (news.getItemType() == 1
                    || news.getItemType() == 2) {
                return ARTICLE_IMG;
            } else if (news.getItemType() == 3) {
                return ARTICLE_VIDEO;
            }
        }
        // Mirrors the NEWS branch with the comment codes 10 to 12.
        if (NEWS_COMMENT.equals(thumbTypeEnum)) {
            if (news == null) {
                return NONE;
            }
            if (news.getItemType() == 0) {
                return ARTICLE_TEXT_COMMENT;
            } else if (news.getItemType() == 1
                    || news.getItemType() == 2) {
                return ARTICLE_IMG_COMMENT;
            } else if (news.getItemType() == 3) {
                return ARTICLE_VIDEO_COMMENT;
            }
        }
        // Reached for an unknown like type, or for a known type whose layout or item type is
        // outside the handled values.
        return NONE;
    }
}
