/*
 * Holds one comment on a blog post with its author, text, image, like data and reply target, plus
 * display links to a parent comment, child comments and the commented Blog. getItemType combines
 * commentType with the attached blog's media fields to pick one of six view-type constants, which
 * a multi-item list adapter reads to choose a row layout. For the two recognised comment types,
 * blog must therefore be attached before the comment is shown in a list.
 */
package com.belrorel.souge.bean.blob;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * JSON keys with no matching property are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlogComment implements Serializable, MultiItemEntity {

    private static final String WeiboComment = "WeiboComment";//圈子点评论（顶级评论）
    private static final String WeiboCommentResponse = "WeiboCommentResponse";//评论的评论（不是顶级评论，它是其他评论的回复）
    private static final String ForwardComment = "ForwardComment";//评论的转发

    public long id;
    public long blogId;//本评论属于哪个博客(依靠commentType区分是圈子点还是转发)
    public String content;//评论内容(如果是转发没有这个)
    public long userId;//发布评论人的true id
    public long blogUserId;//博客发布人
    public String eUserId;
    public boolean readeState;//是否已读

    public String headImg;//评论人头像
    public String img;//评论图片
    public long createDate;//评论时间
    public int prieseTimes;//点赞次数
    public String priseIds; //点赞人id,逗号分隔
    public boolean showState;//发布后显示状态
    public String username;//评论人名字

    public long toCommentUserId;//回复评论人

    /**
     * Compared with exact equals in getItemType; only WeiboComment and WeiboCommentResponse change
     * the layout, and any other value, including ForwardComment or null, is shown as TEXT.
     */
    public String commentType;//评论的类型

    /**
     * Not derived from priseIds or prieseTimes anywhere in this class; it changes only through its
     * accessors.
     */
    public boolean currentUserIsPrised;
    /**
     * 界面显示时候的父评论
     */
    public BlogComment parentComment;

    public Blog blog;//被评论的博客

    public String toResponseNickname;//回复人昵称
    public String toResponseEUserId;//回复人eUserID
    public String toResponseContent;

    public List<BlogComment> childrenCommentList;//隶属于评论

    /**
     * The first three view types serve top-level comments and the last three replies; within each
     * group the blog's media decides, with video checked before images and text as the fallback.
     */
    public static final int TEXT = 1;
    public static final int IMG = 2;
    public static final int VIDEO = 3;
    public static final int TEXT_COMMENT = 4;
    public static final int IMG_COMMENT = 5;
    public static final int VIDEO_COMMENT = 6;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBlogId() {
        return blogId;
    }

    public void setBlogId(long blogId) {
        this.blogId = blogId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The lowercase e after get keeps the property name derived from this accessor equal to the
     * field name eUserId.
     */
    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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


    public long getToCommentUserId() {
        return toCommentUserId;
    }

    public void setToCommentUserId(long toCommentUserId) {
        this.toCommentUserId = toCommentUserId;
    }

    public long getBlogUserId() {
        return blogUserId;
    }

    public void setBlogUserId(long blogUserId) {
        this.blogUserId = blogUserId;
    }


    public boolean isReadeState() {
        return readeState;
    }

    public void setReadeState(boolean readeState) {
        this.readeState = readeState;
    }

    public List<BlogComment> getChildrenCommentList() {
        return childrenCommentList;
    }

    /**
     * Setting children does not set their parentComment, and setParentComment does not add to the
     * parent's list, so the caller keeps both directions consistent.
     */
    public void setChildrenCommentList(List<BlogComment> childrenCommentList) {
        this.childrenCommentList = childrenCommentList;
    }

    public BlogComment getParentComment() {
        return parentComment;
    }

    public void setParentComment(BlogComment parentComment) {
        this.parentComment = parentComment;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getPriseIds() {
        return priseIds;
    }

    public void setPriseIds(String priseIds) {
        this.priseIds = priseIds;
    }

    public boolean isCurrentUserIsPrised() {
        return currentUserIsPrised;
    }

    public void setCurrentUserIsPrised(boolean currentUserIsPrised) {
        this.currentUserIsPrised = currentUserIsPrised;
    }

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public String getToResponseNickname() {
        return toResponseNickname;
    }

    public void setToResponseNickname(String toResponseNickname) {
        this.toResponseNickname = toResponseNickname;
    }

    public String getToResponseContent() {
        return toResponseContent;
    }

    public void setToResponseContent(String toResponseContent) {
        this.toResponseContent = toResponseContent;
    }

    /**
     * The layout follows the blog's media, not this comment's own img. For example, a
     * WeiboCommentResponse on a blog whose videoImg is "" and whose imgs is "a.jpg" skips the
     * video branch and returns IMG_COMMENT, 5.
     */
    @Override
    public int getItemType() {
        // A blog with both a non-empty videoImg and non-empty imgs returns VIDEO, since video is
        // tested first. blog, its videoImg and its imgs must be non-null here, or equals throws
        // NullPointerException.
        if (WeiboComment.equals(commentType)) {
            if (!blog.getVideoImg().equals("")) {
                return VIDEO;
            } else if (!blog.getImgs().equals("")) {
                return IMG;
            }
            return TEXT;
        } else if (WeiboCommentResponse.equals(commentType)) {
            if (!blog.getVideoImg().equals("")) {
                return VIDEO_COMMENT;
            } else if (!blog.getImgs().equals("")) {
                return IMG_COMMENT;
            }
            return TEXT_COMMENT;
        } else {
            // This branch never reads blog, so ForwardComment, null or unknown types work even
            // when blog is null.
            return TEXT;
        }
    }
}
