/*
 * Grades a review as good, neutral or bad, written to JSON by constant name.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 评论等级
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum CommentDegree implements Serializable {
    好评,
    中评,
    差评
}
