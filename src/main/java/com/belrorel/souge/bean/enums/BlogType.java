/*
 * Tells whether a post is an original one or a forward of another post.
 */
package com.belrorel.souge.bean.enums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 微博发布类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum BlogType implements Serializable {
    original,
    forward
}
