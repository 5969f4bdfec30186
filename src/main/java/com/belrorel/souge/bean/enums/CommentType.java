/*
 * Separates comments on a post, replies to a comment and comments on a forward.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 评论, 回复
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum CommentType implements Serializable {
    WeiboComment,
    WeiboCommentResponse,//回复评论时使用
    ForwardComment
}
